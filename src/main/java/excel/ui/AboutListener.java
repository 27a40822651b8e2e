/*
 * Fills a title view and a content view with a fixed about-and-credits page when clicked, building
 * the body from styled HTML. Both views come in through the constructor, and each click overwrites
 * their text with the same page.
 */
package excel.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

final class AboutListener implements View.OnClickListener {

	final IntroView owner;

	private final TextView titleView;
	
	private final TextView contentView;

	/**
	 * Stores the views to write into. The listener does not create views of its own, so the caller
	 * decides where the page appears.
	 */
	AboutListener(IntroView owner, TextView titleView, TextView contentView) {
		this.owner = owner;
		this.titleView = titleView;
		this.contentView = contentView;
	}

	@Override
	public final void onClick(View v) {
		titleView.setText("【关于&鸣谢】");
		// Html.fromHtml turns the markup into a Spanned with font-colour spans, so labels and
		// values keep their colours. The br tags become line breaks.
		CharSequence spanData = Html
				.fromHtml("<FONT color=yellow>游戏名称:</Font><FONT color=white>　Excel杀</Font><br>"
						+ "<FONT color=yellow>手机系统:</Font><FONT color=white>　Android1.6以上(含)</Font><br>"
						+ "<FONT color=yellow>　分辨率:</Font><FONT color=white>　全分辨率，完全自适屏</Font><br>"
						+ "<FONT color=yellow>作　　者:</Font><FONT color=white>　程序-阿明   美术-小林</Font><br>"
						+ "<FONT color=yellow>官方网站:</Font><FONT color=white>　http://www.studio.example</Font><br>"
						+ "<FONT color=yellow>新浪微博:</Font><FONT color=white>　Excel杀官方微博</Font><br>"
						+ "<FONT color=yellow>官方微信:</Font><FONT color=white>　demo_account</Font><br>"
						+ "<FONT color=yellow>交流Ｑ群:</Font><FONT color=white>　100000000</Font><br>"
						+ "<FONT color=yellow>联系邮箱:</Font><FONT color=white>　contact@studio.example</Font><br>"
						+ "<FONT color=yellow>赞助账号:</Font><FONT color=white>　sponsor@studio.example(支付宝)</Font><br>"
						+ "<FONT color=yellow>　　声明:</Font><FONT color=yellow>　本游戏版权所有为示例工作室，未经示例工作室同意，任何个人和单位不得篡改、不得商用，否则将追究其法律责任。</Font><br>"
						+ "<br><FONT color=yellow size = 18>　　　　《鸣　谢》</Font><br>"
						+ "<FONT color=white>　　经历了两个多月的精心筹备和奋战，Excel杀手机版成功发布了！<br>"
						+ "　　在此，特别感谢程序设计师阿明和美术设计师小林的辛勤付出，感谢晴天、路人甲、user01、路人乙、路人丙、老王、小赵、Pixel'Fox、云端、小周等朋友的无私奉献，感谢所有喜欢Excel杀的朋友们的关注和支持！<br>"
						+ "　　示例工作室致力于健康生活事业，提供母婴保健咨询，幼儿早教咨询，愿意成为大家健康生活的朋友！也愿意为优秀产品提供广告服务！<br>"
						+ "　　　　　示例工作室<br>"
						+ "　　　　　2011-08-12</font>");
		// Passing the Spanned itself, not its toString(), keeps the colour spans on screen.
		contentView.setText(spanData);
	}

}
