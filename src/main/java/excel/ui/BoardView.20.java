package excel.ui;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import excel.game.GameData;
import excel.game.GameState;

/**
 * Board surface that also receives its own touch and gesture callbacks; panelOffset is kept within
 * [-(entries * scrollOffset), 0] once a touch ends.
 */
public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback,
        View.OnTouchListener {
    Bitmap background3;
    /**
     * Field initialisers run after the SurfaceView constructor, so getContext() already holds the
     * context here; "audio" is the audio service key.
     */
    AudioManager audioManager = (AudioManager) getContext().getSystemService("audio");
    /**
     * Stream 3 is the music stream; the volume is read once, when the view is built.
     */
    float volume = audioManager.getStreamVolume(3);
    public boolean autoPlay2 = false;
    int mode = 0;
    public float scrollOffset;
    private float areaLeft;
    private float areaRight;
    private float areaTop;
    private float areaBottom;
    public String skillName;
    public int pendingCount;
    public int panelOffset;
    public boolean tapFlag;
    GestureDetector gestureDetector;
    public GameState table;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The detector sees every event first, so onScroll has moved panelOffset before the clamp
        // on ACTION_UP below.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clamp the scrolled panel to the extent of its entries
            if (Math.abs(panelOffset) / scrollOffset > table.scrollEntries.size()) {
                // With scrollOffset 40 and 5 entries, an offset of -260 gives 6.5 > 5 and is set
                // to -200.
                panelOffset = (int) (table.scrollEntries.size() * scrollOffset) * -1;
            }
            // Positive offsets would scroll above the first entry.
            if (panelOffset > 0) {
                panelOffset = 0;
            }
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int cell = findCellAt(x, y);
        // Cell 1 shows info only for a positive hit; other cells pass the menu index on unchecked.
        if (cell == 1) {
            int h = hitTest2(x, y);
            if (h > 0) {
                showCardInfo(cell, h);
            }
        } else if (cell > 1) {
            int n = findMenuAt(cell, x, y);
            showCardInfo(cell, n);
        } else {
            int k = 0;
            if (skillName == "急袭" || skillName == "选主公" || skillName == "选将" || skillName == "选副将"
                    || skillName == "闯关" || skillName == "五谷选牌"
                    || skillName == "3V3选将" || skillName == "KOF选将"
                    || skillName == "3V3选主公" || skillName == "3V3选副将"
                    || skillName == "KOF选第一武将"
                    || skillName == "KOF选第二武将" || skillName == "KOF选第三武将"
                    || skillName == "选化身牌" || skillName == "选化身技能"
                    || skillName == "急袭选牌" || skillName == "反馈" || skillName == "猛进"
                    || skillName == "烈刃抽牌" || skillName == "眩惑拿牌" || skillName == "寒冰剑"
                    || skillName == "麒麟弓" || skillName == "挑衅弃牌" || skillName == "顺"
                    || skillName == "危城" || skillName == "拆" || skillName == "重顺拆"
                    || skillName == "巧变移牌" || skillName == "归心") {
                // Hits are 1-based, hence the k - 1 indexes into the candidate lists.
                k = hitTest(x, y);
                if (k > 0) {
                    String msg = "", v = "";
                    String name = "";
                    String sex = "", nation = "";
                    String title = "";
                    int sType = 0, sc = 0, i = 0;
                    if (k == 0) {
                        return;
                    }
                    if (skillName == "五谷选牌") {
                        sType = (Integer) table.candidates.get(k - 1);
                        name = GameData.heroes[sType].name;
                        v = GameData.heroes[sType].suit + "";
                        v = v + GameData.heroes[sType].rank;
                        name = "【" + name + "(" + v + ")】";
                        name = name + "\r\n" + GameData.heroes[sType].description;
                        title = "卡牌信息";
                    } else if (skillName == "反馈" || skillName == "猛进"
                            || skillName == "烈刃抽牌" || skillName == "眩惑拿牌"
                            || skillName == "寒冰剑" || skillName == "麒麟弓"
                            || skillName == "顺" || skillName == "危城"
                            || skillName == "拆" || skillName == "重顺拆"
                            || skillName == "挑衅弃牌" || skillName == "归心") {
                        sType = mapSlotToType(k);
                        // A slot mapped to 32 shows nothing.
                        if (sType == 32) {
                            return;
                        }
                        // pendingCount indexes players, and 0 never shows a card.
                        if (pendingCount == 0) {
                            return;
                        }
                        sc = table.players[pendingCount].cardAt(sType);
                        // A 0 card in the slot means it is empty.
                        if (sc == 0) {
                            return;
                        }
                        name = GameData.heroes[sc].name;
                        v = GameData.heroes[sc].suit + "";
                        v = v + GameData.heroes[sc].rank;
                        name = "【" + name + "(" + v + ")】";
                        name = name + "\r\n" + GameData.heroes[sc].description;
                        title = "卡牌信息";
                    } else if (skillName == "选主公" || skillName == "选将"
                            || skillName == "3V3选将" || skillName == "KOF选将"
                            || skillName == "3V3选主公" || skillName == "3V3选副将"
                            || skillName == "KOF选第一武将"
                            || skillName == "KOF选第二武将"
                            || skillName == "KOF选第三武将"
                            || skillName == "选副将") {
                        // These picks come from teamCandidates; the other selections, including
                        // 3V3选将 and KOF选将, use candidates.
                        if (skillName == "3V3选主公" || skillName == "3V3选副将"
                                || skillName == "KOF选第一武将"
                                || skillName == "KOF选第二武将"
                                || skillName == "KOF选第三武将") {
                            sc = (Integer) table.teamCandidates.get(k - 1);
                        } else {
                            sc = (Integer) table.candidates.get(k - 1);
                        }
                        name = GameData.heroes2[sc].name;
                        sex = GameData.heroes2[sc].sex;
                        nation = GameData.heroes2[sc].nation;
                        name = "【" + name + "(" + sex + "." + nation + ")】";
                        // Each of the five skill slots is listed only when above 0, in slot order.
                        if (GameData.heroes2[sc].skill1 > 0) {
                            i = GameData.heroes2[sc].skill1;
                            name += "\r\n" + GameData.skills[i].name + ":" + GameData.skills[i].description;
                        }
                        if (GameData.heroes2[sc].skill2 > 0) {
                            i = GameData.heroes2[sc].skill2;
                            name += "\r\n" + GameData.skills[i].name + ":" + GameData.skills[i].description;
                        }
                        if (GameData.heroes2[sc].skill3 > 0) {
                            i = GameData.heroes2[sc].skill3;
                            name += "\r\n" + GameData.skills[i].name + ":" + GameData.skills[i].description;
                        }
                        if (GameData.heroes2[sc].skill4 > 0) {
                            i = GameData.heroes2[sc].skill4;
                            name += "\r\n" + GameData.skills[i].name + ":" + GameData.skills[i].description;
                        }
                        if (GameData.heroes2[sc].skill5 > 0) {
                            i = GameData.heroes2[sc].skill5;
                            name += "\r\n" + GameData.skills[i].name + ":" + GameData.skills[i].description;
                        }
                        title = "武将信息";
                    }
                    msg = name;
                    // Names from the outer list with no branch here, such as 急袭 or 闯关, leave the
                    // text empty and send nothing.
                    if (msg == "") {
                        return;
                    }
                    sendCommand(msg, title);
                }
            }
        }
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        // A plain tap clears tapFlag.
        tapFlag = false;
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent event, MotionEvent event2, float f,
                            float f2) {
        if (autoPlay2) {
            // The first argument is the gesture's down event, so the bounds test uses where the
            // drag began, with edges excluded.
            if (event.getX() > areaLeft && event.getX() < areaRight && event.getY() > areaTop
                    && event.getY() < areaBottom) {
                // f2 is the change in y since the last callback; positive when the finger moves
                // up.
                panelOffset += (int) f2;
            }
        }
        return false;
    }
}
