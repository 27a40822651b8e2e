package excel.game;

import excel.ui.ExcelSGS;
import java.util.Random;

public final class CardResolver {

   private ExcelSGS ui;
   private GameFlow view;
   private GameState state;

   // Draws n cards for the player, stopping early at 20 cards in hand or when nothing is left to draw.
   public final boolean applyRecovery(Player player, int n) {
      boolean result = false;

      while(n > 0) {
         if (player.getHandCount() >= 20) {
            return result;
         }

         int card = this.drawTile();
         if (card == 0) {
            return result;
         }

         player.addCard(card);
         --n;
      }

      result = true;
      return result;
   }

   // Asks the living players in turn, starting from dying (or from saver when dying is null),
   // to save the player at saver.seat whose hp has dropped to zero or below.
   public final boolean runRescue(Player saver, Player dying) {
      int aliveCount = 0;
      Player turnPlayer = this.state.players[this.state.currentSeat];
      this.state.dyingSeat = saver.seat;
      Action response = new Action();
      if (turnPlayer.seat != saver.seat && turnPlayer.finished) {
         this.view.announce(saver.seat, 0, "要死了，请求饶命！", true, 0, "", "");
      } else {
         this.view.announce(saver.seat, 0, "要死了，请求出桃救命！", true, 0, "", "");
      }

      for(int i = 1; i <= 8; ++i) {
         if (!this.state.players[i].dead) {
            ++aliveCount;
         }
      }

      if (saver.seat == 1 && this.state.reviveCharges > 0) {
         saver.controller.ask("");
         boolean revived;
         if (saver.skills.confirmed) {
            saver.hp = saver.maxHp;
            saver.controller.log(saver.seat, 0, "");
            if (saver.attackBonus > 0) {
               saver.controller.showCard(saver.seat, 0, "", false, saver.attackBonus);
               saver.clearTiedCard();
            }

            if (saver.armorBonus > 0) {
               saver.controller.showCard(saver.seat, 0, "", false, saver.armorBonus);
               saver.clearSelection();
            }

            if (saver.attackBonus3 > 0) {
               saver.controller.showCard(saver.seat, 0, "", false, saver.attackBonus3);
               saver.clearLinkedCard();
            }

            if (saver.attackedThisTurn) {
               saver.controller.log(saver.seat, 0, "解除中毒状态");
               saver.resetAttackFlag();
            }

            if (saver.hasActed) {
               saver.controller.log(saver.seat, 0, "");
               saver.resetSkillFlag();
            }

            if (saver.attackUsed) {
               saver.controller.log(saver.seat, 0, "");
               saver.resetMoveFlag();
            }

            if (saver.cannotAttack) {
               saver.controller.log(saver.seat, 0, "");
               saver.resetPickFlag();
            }

            if (saver.facedDown) {
               saver.controller.log(saver.seat, 0, "解除翻面状态");
               saver.facedDown = false;
            }

            --saver.skills.reviveCharges;
            if (saver.skills.reviveCharges < 0) {
               saver.skills.reviveCharges = 0;
            }

            revived = true;
         } else {
            revived = false;
         }

         if (revived) {
            return true;
         }
      }

      turnPlayer.activateSkill("", saver);

      for(int i = 1; i <= 8; ++i) {
         if (!this.state.players[i].dead) {
            this.state.players[i].activateSkill("", saver);
         }
      }

      int seat;
      int asked;
      if (dying != null) {
         seat = dying.seat;
         asked = 0;
      } else {
         seat = saver.seat;
         asked = 0;
      }

      while(asked < aliveCount && this.state.gameResult == 0) {
         if (!this.state.players[seat].dead) {
            if (saver.hp > 0) {
               return true;
            }

            int keepAsking = 1;
            askLoop:
            while(keepAsking != 0 && this.state.gameResult == 0) {
               int done = 0;
               boolean saved = false;
               if (this.state.players[seat].threatLevel != 1 && this.state.players[seat].threatLevel != 2 && seat != this.state.currentSeat) {
                  this.state.players[seat].threatLevel = 2;
               }

               do {
                  if (done != 0) {
                     if (seat != saver.seat && (dying == null || dying != null && seat != dying.seat) && seat != this.state.currentSeat) {
                        this.state.players[seat].threatLevel = 0;
                     }

                     if (saved) {
                        this.useCard(this.state.players[seat], saver, "");
                        saver.heal(this.state.players[seat], 1, true);
                        if (saver.hasActiveSkill("") && saver.seat != seat && this.state.players[seat].faction2 == "" && this.state.mode != 33) {
                           this.view.announce(saver.seat, 0, "主公技【救援】触发，额外回复1滴血", true, 0, "", "");
                           saver.heal(this.state.players[seat], 1, false);
                        }

                        if (saver.hp > 0) {
                           return true;
                        }
                        continue askLoop;
                     }

                     if (saver.hp > 0) {
                        return true;
                     }

                     keepAsking = 0;
                     continue askLoop;
                  }

                  Player helper = this.state.players[seat];
                  int roll = new Random().nextInt(100);
                  Action offer = new Action();
                  Player current = this.state.players[this.state.currentSeat];
                  response.reset();
                  this.state.chosenSkill = "";

                  attempt: {
                     if (!current.finished || helper.seat == saver.seat || helper.seat == this.state.currentSeat) {
                        if (helper.seat != this.state.currentSeat && helper.hasActiveSkill("")) {
                           response.skillName = "";
                           response.targetSeat = saver.seat;
                           if (helper.respondWithSkill("", saver, response)) {
                              saved = true;
                              break attempt;
                           }

                           response.skillName = "";
                           response.targetSeat = 0;
                        }

                        String prompt = saver.name + "" + (1 - saver.hp) + "个桃子来救命，救否？";
                        String skill;
                        String skillLabel;
                        int slot;
                        if (helper.seat == 1 && !this.state.autoPlay) {
                           skillLabel = "";
                           slot = helper.countSuitForActionSlot("", offer, 0);
                           if (slot == 0 && helper.seat == saver.seat) {
                              skillLabel = "";
                              slot = helper.countSuitForActionSlot("", offer, 0);
                           }

                           if (helper.canTriggerSkill("") && helper.getHandCount() > 0) {
                              slot = 1;
                           }

                           if (!helper.facedDown && helper.hasActiveSkill("") && saver.seat == helper.seat && !helper.hasActiveSkill("")) {
                              slot = 1;
                           }

                           if (slot == 0) {
                              if (helper.canTriggerSkill("") && helper.seat == saver.seat) {
                                 this.view.ask("是否发动【涅槃】技能？");
                                 if (this.state.confirmed) {
                                    helper.triggerSkill("");
                                    saved = false;
                                    break attempt;
                                 }
                              }

                              this.view.say(helper.seat, 0, "", true);
                              saved = false;
                              break attempt;
                           }

                           this.view.promptPanel.prompt = "";
                           this.view.askCards(prompt);
                           if (!this.state.confirmed) {
                              if (helper.canTriggerSkill("") && helper.seat == saver.seat) {
                                 this.view.ask("是否发动【涅槃】技能？");
                                 if (this.state.confirmed) {
                                    helper.triggerSkill("");
                                    saved = false;
                                    break attempt;
                                 }
                              }

                              this.view.say(helper.seat, 0, "", true);
                              saved = false;
                              break attempt;
                           }

                           response.setSlots(this.state.selectedSlots);
                           skill = this.state.chosenSkill;
                        } else {
                           skillLabel = "";
                           slot = helper.countSuitForActionSlot("", offer, 0);
                           if (slot == 0 && helper.seat == saver.seat) {
                              skillLabel = "";
                              slot = helper.countSuitForActionSlot("", offer, 0);
                           }

                           int forced;
                           if (!helper.facedDown && helper.hasActiveSkill("") && saver.seat == helper.seat && !helper.hasActiveSkill("")) {
                              forced = 1;
                           } else {
                              forced = 0;
                           }

                           if (slot == 0 && forced == 0) {
                              if (helper.canTriggerSkill("") && helper.seat == saver.seat) {
                                 helper.triggerSkill("");
                                 saved = false;
                                 break attempt;
                              }

                              this.view.say(helper.seat, 0, "", true);
                              saved = false;
                              break attempt;
                           }

                           if (!this.canReach(helper, saver)) {
                              this.view.say(helper.seat, 0, "", true);
                              saved = false;
                              break attempt;
                           }

                           if (saver.canTriggerSkill("") && !saver.hasDuplicateName() && roll > saver.discards.size() * 100 / 13) {
                              saved = false;
                              break attempt;
                           }

                           boolean willing = 1 - saver.hp <= helper.countSkillTokens("") ? true : (helper.seat == saver.seat ? true : (saver.faction != "" && saver.faction != "" ? false : true));
                           if (!willing) {
                              this.view.say(helper.seat, 0, "", true);
                              saved = false;
                              break attempt;
                           }

                           if (slot == 0 && forced != 0) {
                              response.slots.clear();
                              skill = "";
                           } else {
                              response.setSlots(offer.slots);
                              skill = offer.skillName;
                           }
                        }

                        response.cards.clear();
                        int card = 0;

                        for(int i = 0; i < response.slots.size(); ++i) {
                           slot = (Integer)response.slots.get(i);
                           card = helper.getSlotCard(slot);
                           response.cards.add(Integer.valueOf(card));
                        }

                        response.skillName = skill;
                        if (response.slots.size() > 0) {
                           slot = (Integer)response.slots.get(0);
                           card = helper.getSlotCard(slot);
                        }

                        if (skill.equals("")) {
                           saved = helper.useSkill("", 2);
                        } else {
                           String message;
                           if (skill != "") {
                              message = "" + skillLabel + "(" + skill + "";
                           } else {
                              message = "" + skillLabel + "";
                           }

                           this.view.announce(helper.seat, saver.seat, message, false, card, skillLabel, skill);
                           helper.loseCard(slot, "");
                           if (response.slots.size() > 1) {
                              int nextSlot = (Integer)response.slots.get(1);
                              int nextCard = helper.getSlotCard(nextSlot);
                              this.view.showCard(helper.seat, 0, message, false, nextCard);
                              helper.loseCard(nextSlot, "");
                           }

                           if (response.slots.size() > 2) {
                              int nextSlot = (Integer)response.slots.get(2);
                              int nextCard = helper.getSlotCard(nextSlot);
                              this.view.showCard(helper.seat, 0, message, false, nextCard);
                              helper.loseCard(nextSlot, "");
                           }

                           this.pause(1000L);
                           saved = true;
                        }
                     } else {
                        this.view.say(helper.seat, 0, "" + current.name + "", true);
                        saved = false;
                     }
                  }

                  // A rescue that another player cancels is asked again.
                  done = saved && response.skillName == "" && this.state.players[seat].bluff(this.state.pendingCard, ((Integer)response.cards.get(0)).intValue(), saver) ? 0 : 1;
               } while(this.state.gameResult == 0);

               return true;
            }

            ++asked;
         }

         ++seat;
         if (seat > 8) {
            seat = 1;
         }
      }

      return saver.canTriggerSkill("") && !saver.hasDuplicateName();
   }

   // Lets the attacker answer with a nullifying card; always reports true once the card was played.
   public final boolean performStrike(Player attacker, Player target, Player forced, String useName, boolean passive, Action ac) {
      Player source = ac.origin;
      boolean negated = ac.negated;
      String cardName = ac.cardName;
      Action pending = new Action();
      ac.slots.clear();
      ac.cards.clear();
      if (source == null) {
         source = target;
      }

      this.state.chosenSkill = "";
      String prompt = "" + source.name + "(" + cardName + "";
      String skill;
      if (attacker.seat == 1 && !this.state.autoPlay) {
         int count = attacker.countSuitForActionSlot("", pending, 0);
         if ((attacker.canTriggerSkill("") && attacker.getHandCount() > 0 ? 1 : count) == 0) {
            return false;
         }

         this.view.promptPanel.prompt = "";
         if (attacker.canTriggerSkill("")) {
            this.view.promptPanel.subPrompt = "";
         }

         this.view.askCards(prompt);
         if (!this.state.confirmed) {
            return false;
         }

         ac.setSlots(this.state.selectedSlots);
         skill = this.state.chosenSkill;
      } else {
         if (attacker.countSuitForActionSlot("", pending, 0) == 0) {
            return false;
         }

         if (!this.view.advisor.shouldRespond(attacker, forced, target, negated, useName, passive)) {
            return false;
         }

         skill = pending.skillName;
         ac.setSlots(pending.slots);
      }

      ac.cards.clear();

      for(int i = 0; i < ac.slots.size(); ++i) {
         int card = attacker.getSlotCard(((Integer)ac.slots.get(i)).intValue());
         ac.cards.add(Integer.valueOf(card));
      }

      int slot = (Integer)ac.slots.get(0);
      int card = attacker.getSlotCard(slot);
      ac.skillName = skill;
      if (cardName != "" && cardName != "" && cardName != "") {
         this.applyMergeRules(attacker, target, "", 0, !negated);
      }

      String message;
      if (skill != "") {
         message = "" + source.name + "(" + cardName + ")出【无懈可击(" + skill + "";
      } else {
         message = "" + source.name + "(" + cardName + ")出【无懈可击】";
      }

      this.view.announce(attacker.seat, source.seat, message, false, card, "", skill);
      attacker.loseCard(slot, cardName);
      if (ac.slots.size() > 1) {
         int nextSlot = (Integer)ac.slots.get(1);
         int nextCard = attacker.getSlotCard(nextSlot);
         this.view.showCard(attacker.seat, 0, message, false, nextCard);
         attacker.loseCard(nextSlot, cardName);
      }

      if (ac.slots.size() > 2) {
         int nextSlot = (Integer)ac.slots.get(2);
         int nextCard = attacker.getSlotCard(nextSlot);
         this.view.showCard(attacker.seat, 0, message, false, nextCard);
         attacker.loseCard(nextSlot, cardName);
      }

      this.pause(1000L);
      attacker.triggerSkill("");
      return this.state.gameResult != 0 ? true : true;
   }

   public final boolean strikeWithLabel(Player attacker, Player target, String ability,
                                        int reason) {
      return this.canUseCard(attacker, target, ability, reason, "");
   }

   public final boolean attackWithPlan(Player attacker, Player target, int kind,
                                       Action plan) {
      return this.applyDamage(attacker, target, kind, false, plan);
   }

   public final boolean attackWithText(Player attacker, Player target, int kind,
                                       String text) {
      Action action = new Action();
      action.label = text;
      return this.attackWithPlan(attacker, target, kind, action);
   }

   public final boolean isMoreThreatening(Player actor, Player a, Player b) {
      boolean result = false;
      String roleA = actor.deduceRole(a);
      String roleB = actor.deduceRole(b);
      int alive = this.countAlive();
      if (a.seat != b.seat) {
         if (roleA == "") {
            if (roleB != "") {
               if (roleB == "") {
                  result = true;
               } else if (roleB == "" && this.state.mode == 33) {
                  result = true;
               }
            }
         } else if (roleA == "") {
            if (roleB != "" && roleB != "") {
               if (roleB == "") {
                  result = true;
               } else if (roleB == "" && this.state.mode == 33) {
                  result = true;
               } else if (roleB == "" && this.state.mode != 33 && alive == 3) {
                  result = true;
               } else if (roleB == "" && this.state.mode == 5) {
                  result = true;
               }
            }
         } else if (roleA == "") {
            if (roleB != "" && (roleB != "" || this.state.mode != 33)) {
               if (roleB == "" && this.state.mode != 33) {
                  result = true;
               } else if (roleB == "" || roleB == "") {
                  result = true;
               }
            }
         } else if (roleA == "") {
            if (roleB != "" || this.state.mode != 33) {
               if (roleB == "" && this.state.mode == 33) {
                  result = true;
               } else if (roleB == "" && this.state.mode != 33 && alive == 2) {
                  result = true;
               } else if (roleB == "" && this.state.mode == 33) {
                  result = true;
               }
            }
         }
      }

      return result;
   }

}
