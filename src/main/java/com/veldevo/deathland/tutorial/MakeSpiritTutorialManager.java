/*
 * Guides the player through a scripted spirit-making tutorial by moving them into the temple area,
 * pointing arrow markers at one button or item at a time and narrowing UI input to the single
 * action the next step expects. The steps are chained: startTutorial leads into gotoTemple,
 * setTempleMarker, comeInMakeSpirit, setChainMarkerAndShowDialog, startMakeSpirit,
 * comeInMakeSpiritResult and finally endTutorial, each one removing the marker placed by the
 * previous step. Progress is shared through the inherited running and willStartTutorial flags, the
 * GoldTree action filter, the ArrowDisplayer markers keyed by the three marker names, and the
 * singleton instance returned by get().
 */
package com.veldevo.deathland.tutorial;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.area.DLAreaObject;
import com.veldevo.deathland.area.DLAreaObjectView;
import com.veldevo.deathland.character.player.UserCharacterManager;
import com.veldevo.deathland.entity.entity.spirit.UserSpirit;
import com.veldevo.deathland.entity.facade.item.ItemFacade;
import com.veldevo.deathland.entity.facade.item.UserItemFacade;
import com.veldevo.deathland.entity.facade.spirit.UserSpiritFacade;
import com.veldevo.deathland.online.apcommands.tutorial.SetTutorialAchievementAPCommand;
import com.veldevo.deathland.ui.goldtree.DLActionFilter;
import com.veldevo.deathland.ui.goldtree.DLTutorailActionFilter;
import com.veldevo.deathland.ui.goldtree.DLUnactiveActionFilter;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.ui.goldtree.UITouchHelper;
import com.veldevo.deathland.ui.goldtree.component.MainMenuItemIcon;
import com.veldevo.deathland.ui.goldtree.component.UINameItemSelectPanel;
import com.veldevo.deathland.ui.goldtree.dialog.DIALOG_RESULT;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.StandardDialogDisplayer;
import com.veldevo.deathland.ui.goldtree.top.GameMainMenuUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.PrayerPlaceTopUI;
import com.veldevo.deathland.ui.goldtree.top.gameui.GameUIManager;
import com.veldevo.deathland.ui.goldtree.top.spirit.MakeSpiritResultUI;
import com.veldevo.deathland.ui.goldtree.top.spirit.MakeSpiritUI;
import com.veldevo.deathland.ui.marker.ArrowDisplayer;
import com.veldevo.deathland.ui.marker.CircumdatorMarker2D;
import com.veldevo.deathland.ui.marker.LittleTrainMarker2D;
import com.veldevo.deathland.userdata.UserAchievementManager;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.effect.VsEffectManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.online.WaitingAPCommand;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIButtonLikeWin7;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.nks.language.parsetree.nko.Handle;
import com.veldevo.nks.language.parsetree.nko.HandleType;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 精霊合成のチュートリアルを司るクラス。
 *
 */
public class MakeSpiritTutorialManager extends TutorialManagerBase{

    /** インスタンス */
    private static MakeSpiritTutorialManager self = new MakeSpiritTutorialManager();

    /**
     * インスタンスを取得する。
     * 
     * @return インスタンス
     */
    public static MakeSpiritTutorialManager get() {
        return self;
    } 

    /** 連鎖アイテムのマスターID */
    private static final long CHAIN_ITEM_MASTER_ID = 107018490000L;

    /** 連鎖アイテムのスタック数 */
    private static final int CHAIN_STACK_NUM = 10;

    /** マーカー名 */
    private static final String MARKER_NAME_TEMPLE = "marker_name_temple";

    /** マーカー名 */
    private static final String MARKER_NAME_MAKE_SPIRIT = "marker_name_make_spirit";

    /** マーカー名 */
    private static final String MARKER_NAME_CHAIN = "marker_name_chain";

    /**
     * Shader program name built once in the constructor and applied to the power-up and evolution
     * synthesis buttons while the tutorial wants only the make-spirit button used.
     */
    private String blackShaderName;

    /**
     * Uniform entries passed alongside blackShaderName: indices 0 to 2 carry 0.3 and index 3
     * carries 1.0. The same list instance is handed to both buttons in setTempleMarker, so
     * changing it affects both.
     */
    private List<Pair<Integer,Float>> blackUniform;

    /**
     * コンストラクタ。外からの呼び出しを禁止する。
     */
    private MakeSpiritTutorialManager() {
        super();

        // Resolved once per process because the singleton is created eagerly when the class loads,
        // so ShaderManager must be usable at that point.
        blackShaderName = ShaderManager.getShaderName(
                "shaders/ui/spritealpha.vs", "shaders/ui/spritecolor.fs");
        blackUniform = new ArrayList<>();
        blackUniform.add(new Pair<Integer, Float>(0, 0.3f));
        blackUniform.add(new Pair<Integer, Float>(1, 0.3f));
        blackUniform.add(new Pair<Integer, Float>(2, 0.3f));
        blackUniform.add(new Pair<Integer, Float>(3, 1.0f));
    }

    @Override
    public boolean isPossibleStart() {
        // All four conditions must hold. The item check counts the entries returned for the chain
        // master ID, so ten or more entries pass and nine fail. isCanMakeSpirit runs last, so the
        // spirit list is only queried when the cheaper checks have already passed.
        return TutorialManager.get().getAchievement(TutorialAchievement.MakeSpirit) == 0 
                && UserItemFacade.get().findByMasterID(CHAIN_ITEM_MASTER_ID).size() >= CHAIN_STACK_NUM
                && UserAchievementManager.get().getFirstMakeSpirit()==0
                && isCanMakeSpirit();
    }

    @Override
    public void startTutorial() {
        // Set before the dialog opens so the base class can tell a pending start apart from a
        // running tutorial. It is cleared only when the player accepts; declining leaves it true.
        willStartTutorial = true;

        showTutorialDialog(10001, new DialogResult() {

            @Override
            public void onDialogClosed(DIALOG_RESULT result) {
                if (result == DIALOG_RESULT.DIALOG_OK) {
                    // Marks the tutorial as running only after the player confirms, just before
                    // the game UI is taken out.
                    running = true;
                    willStartTutorial = false;

                    GameUIManager.get().getOut(new Runnable() {
                        @Override
                        public void run() {
                            UIBlurHelper.get().fadeIn(new Runnable() {
                                @Override
                                public void run() {
                                    GameMainMenuUI mainMenuUI = (GameMainMenuUI) OnTheSpotLoadUIManager.get()
                                            .getUI("gameMainMenuUI");
                                    if (mainMenuUI != null) {
                                        mainMenuUI.updateAndComeInAndRun(new Runnable() {
                                            @Override
                                            public void run() {
                                                List<String> actions = new ArrayList<>();
                                                actions.add("open_codex_temple");
                                                // Only the open_codex_temple action passes the
                                                // filter, so the temple button is the one thing the
                                                // player can use. Touches outside are disabled right
                                                // after, which restricts input further until a later
                                                // step re-enables it.
                                                GoldTree.get().setActionFilter(new DLTutorailActionFilter(actions));
                                                UITouchHelper.setDisableTouchOutside();

                                                UIComponent templeButton = OnTheSpotLoadUIManager.get()
                                                        .getUI("gameMainMenuContextUI").getChildByName("templeButton");
                                                if (templeButton != null) {
                                                    // The marker is attached to the button component
                                                    // rather than to fixed coordinates. No marker
                                                    // appears if the context UI has no child named
                                                    // templeButton.
                                                    CircumdatorMarker2D marker2d = new CircumdatorMarker2D(templeButton);
                                                    ArrowDisplayer.get().setMarker2D(MARKER_NAME_TEMPLE, marker2d);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * 寺院場所に移動する
     */
    public void gotoTemple() {
        // Clears the marker set in startTutorial, since the temple button has now been pressed.
        ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_TEMPLE);
        // Tells GameUIManager that the temple was entered from the main menu.
        GameUIManager.get().setFromMainMenuTemple(true);
        DLArea area = getCurrentArea();
        if (area != null) {
            List<String> actions = new ArrayList<>();
            actions.add("makeSpiritAction");
            // Narrows input to makeSpiritAction before the area script runs, so only the
            // make-spirit entry can be triggered inside the temple. If there is no current area
            // the filter is left as it was and no script runs.
            GoldTree.get().setActionFilter(new DLTutorailActionFilter(actions));
            // Looks up the area's ONTEMPLE script handle and queues it on the area script engine
            // with a fresh 3D world object. Nothing runs if the area script defines no such
            // handle.
            Handle initHandle = area.getNKScriptSet().getNko()
                    .getAreaHandle(HandleType.ONTEMPLE);
            if (initHandle != null) {
                area.getScriptEngine().runOrQueueCommands(
                        initHandle,
                        area.getNKScriptSet(),
                        null,
                        VirtualManager.get().getNKSFactory()
                        .createNK3DWorld());
            }
        }
    }

    /**
     * 寺院ＵＩを表示されて、合成ボタンにマーカーを設置する
     */
    public void setTempleMarker() {
        // Does nothing when the prayer place top UI is not loaded. The make-spirit marker and the
        // shading of the other buttons are applied independently, each only if its named child
        // exists.
        PrayerPlaceTopUI topUI = (PrayerPlaceTopUI) OnTheSpotLoadUIManager.get().getUI("prayerPlaceTopUI");
        if (topUI != null) {
            UIButtonLikeWin7 makeSpiritButton = (UIButtonLikeWin7) topUI.getChildByName("makeSpiritButton");
            if (makeSpiritButton != null) {
                CircumdatorMarker2D marker2d = new CircumdatorMarker2D(makeSpiritButton);
                ArrowDisplayer.get().setMarker2D(MARKER_NAME_MAKE_SPIRIT, marker2d);
            }

            {
                // The other two synthesis buttons get the black shader and its uniforms so they
                // look different from the marked button. comeInMakeSpirit later restores them with
                // an empty shader name and null uniforms.
                UIButtonLikeWin7 powerUpSynthesizeButton = (UIButtonLikeWin7) topUI.getChildByName("powerUpSynthesizeButton");
                if (powerUpSynthesizeButton != null) {
                    powerUpSynthesizeButton.setShader(blackShaderName);
                    powerUpSynthesizeButton.setUniforms(blackUniform);
                }
            }

            UIButtonLikeWin7 evolutionSynthesizeButton = (UIButtonLikeWin7) topUI.getChildByName("evolutionSynthesizeButton");
            if (evolutionSynthesizeButton != null) {
                evolutionSynthesizeButton.setShader(blackShaderName);
                evolutionSynthesizeButton.setUniforms(blackUniform);
            }
        }
    }

    /**
     * 寺院場所に入いって、SpiritUIを表示する
     */
    public void comeInMakeSpirit() {
        // Removes the marker placed on the make-spirit button in setTempleMarker.
        ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_MAKE_SPIRIT);
        MakeSpiritUI makeSpiritUI = (MakeSpiritUI) OnTheSpotLoadUIManager.get().getUI("makeSpiritUI");
        if (makeSpiritUI != null) {
            // Refreshes the UI from the current entities before it animates in, so the item list
            // it shows is current when setChainMarkerAndShowDialog later scans it.
            makeSpiritUI.updateWithCurrentEntities();
            makeSpiritUI.comeInAndRun(new Runnable() {
                @Override
                public void run() {
                    // Runs after MakeSpiritUI has finished coming in, and undoes the shader and
                    // uniforms that setTempleMarker applied to the two other synthesis buttons.
                    PrayerPlaceTopUI topUI = (PrayerPlaceTopUI) OnTheSpotLoadUIManager.get().getUI("prayerPlaceTopUI");
                    if (topUI != null) {
                        UIButtonLikeWin7 powerUpSynthesizeButton = (UIButtonLikeWin7) topUI.getChildByName("powerUpSynthesizeButton");
                        if (powerUpSynthesizeButton != null) {
                            powerUpSynthesizeButton.setShader("");
                            powerUpSynthesizeButton.setUniforms(null);
                        }

                        UIButtonLikeWin7 evolutionSynthesizeButton = (UIButtonLikeWin7) topUI.getChildByName("evolutionSynthesizeButton");
                        if (evolutionSynthesizeButton != null) {
                            evolutionSynthesizeButton.setShader("");
                            evolutionSynthesizeButton.setUniforms(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * 連鎖アイテムにマーカーを設置して、ダイアログは表示する
     *
     * @param makeSpiritUI MakeSpiritUI
     */
    public void setChainMarkerAndShowDialog(final MakeSpiritUI makeSpiritUI) {
        if (makeSpiritUI != null) {
            // A plain DLActionFilter replaces the tutorial filter while the dialog is shown. It is
            // narrowed again to the chain item's action only if a matching icon is found.
            GoldTree.get().setActionFilter(new DLActionFilter());

            showTutorialDialog(10002, new DialogResult() {
                @Override
                public void onDialogClosed(DIALOG_RESULT result) {
                    if (result == DIALOG_RESULT.DIALOG_OK) {
                        UINameItemSelectPanel itemSelectPanel = (UINameItemSelectPanel)makeSpiritUI.getChildByName
                                ("ItemWindow")
                                .getChildByName("ItemSelectPanel");
                        // Scans the icons in order and stops at the first one whose menu name
                        // equals the chain item's master name and whose stack is at least
                        // CHAIN_STACK_NUM. For example, a matching icon with a stack of 12 is
                        // chosen, while one with 9 is skipped.
                        if (itemSelectPanel.getItems().size() > 0) {
                            int len = itemSelectPanel.getItems().size();
                            for(int i=0; i<len; i++) {
                                if (itemSelectPanel.getItems().get(i) != null) {
                                    MainMenuItemIcon itemIcon = (MainMenuItemIcon) itemSelectPanel.getItems().get(i);
                                    // Matches by display name rather than by ID, taking the name
                                    // from ItemFacade for CHAIN_ITEM_MASTER_ID.
                                    if (itemIcon.getMenuName().equals(ItemFacade.get().findById(CHAIN_ITEM_MASTER_ID).getName())
                                            && itemIcon.getStackNum() >= CHAIN_STACK_NUM) {
                                        itemIcon.setActive(true);
                                        int x = itemIcon.getPositionX();
                                        int y = itemIcon.getPositionY();
                                        // The train marker is placed 50 units above the icon's
                                        // position. For example, an icon at (120, 400) gets its
                                        // marker at (120, 350).
                                        ArrowDisplayer.get().setMarker2D(MARKER_NAME_CHAIN, new LittleTrainMarker2D(x, y- 50));

                                        // From here on only the chosen icon's own action passes
                                        // the filter. The return ends the scan so that only one
                                        // marker and one filter are set.
                                        List<String> actions = new ArrayList<>();
                                        actions.add(itemIcon.action);
                                        GoldTree.get().setActionFilter(new DLTutorailActionFilter(actions));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 精霊合成を始める
     *
     * @param runnable 終了後のイベント
     */
    public void startMakeSpirit(final Runnable runnable) {
        // Records the MakeSpirit tutorial achievement on the server before the synthesis callback
        // runs. isPossibleStart then sees a non-zero achievement and will not offer the tutorial
        // again.
        SetTutorialAchievementAPCommand command = new SetTutorialAchievementAPCommand(TutorialAchievement.MakeSpirit);
        if (command != null) {
            // Blocks the calling thread until the server answers, so the response type can be read
            // right after this call.
            MMO1Manager.get().sendCommandAndBlockUntilAnswer(command);
            if (command.getResponseType() == WaitingAPCommand.ResponseType.OK) {
                ArrowDisplayer.get().unsetMarker2D(MARKER_NAME_CHAIN);
                if (runnable != null) {
                    runnable.run();
                }
            } else {
                // When the response is not OK, an information dialog is shown. Pressing OK calls
                // this method again with the same callback, so the loop repeats until the server
                // answers OK. The chain marker stays in place until then.
                StandardDialogDisplayer.get().showInformationDialog("\u901a\u4fe1\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\u30ea\u30c8\u30e9\u30a4\u3057\u307e\u3059\u3002", true, new DialogResult() {
                    @Override
                    public void onDialogClosed(DIALOG_RESULT dialogResult) {
                        if (dialogResult == DIALOG_RESULT.DIALOG_OK) {
                            startMakeSpirit(runnable);
                        }
                    }
                });
            }
        }
    }

    /**
     * 精霊合成結果UIを表示す
     *
     * @param rarity レアリティ
     */
    public void comeInMakeSpiritResult(final int rarity) {
        // The result UI is looked up before the fade starts and captured by the inner runnables.
        final MakeSpiritResultUI makeSpiritResultUI = (MakeSpiritResultUI) OnTheSpotLoadUIManager.get().getUI("makeSpiritResultUI");
        UIBlurHelper.get().fadeIn(new Runnable() {
            @Override
            public void run() {
                // Clears all running effects once the fade-in completes, before the result UI
                // comes in.
                VsEffectManager.get().clearAllEffect();
                makeSpiritResultUI.comeInAndRun(new Runnable() {
                    @Override
                    public void run() {
                        // Runs when the result UI has come in. The filter is reset to a plain
                        // DLActionFilter so the closing tutorial dialog can be answered.
                        GoldTree.get().setActionFilter(new DLActionFilter());
                        MakeSpiritTutorialManager.this.showTutorialDialog(10003, new DialogResult() {
                            @Override
                            public void onDialogClosed(DIALOG_RESULT result) {
                                if (result == DIALOG_RESULT.DIALOG_OK) {
                                }
                            }
                        });
                    }
                });
                // These lines run as soon as comeInAndRun returns. If its callback runs later,
                // that callback's DLActionFilter replaces this one. Touch outside is re-enabled
                // here, undoing the restriction set in startTutorial.
                GoldTree.get().setActionFilter(new DLUnactiveActionFilter());
                UITouchHelper.setEnableTouchOutside();
            }
        });
    }

    @Override
    public void endTutorial() {
        // Base class cleanup runs first, and then the running flag is cleared.
        super.endTutorial();
        running = false;
        // Switches off the temple top UI and the make-spirit UI so they stop offering their
        // functions once the tutorial ends.
        PrayerPlaceTopUI topUI = (PrayerPlaceTopUI) OnTheSpotLoadUIManager.get().getUI("prayerPlaceTopUI");
        if (topUI != null) {
            topUI.setPrayerPlaceFlag(false);
            topUI.setFunctionalityActive(false);
        }
        MakeSpiritUI makeSpiritUI = (MakeSpiritUI) OnTheSpotLoadUIManager.get().getUI("makeSpiritUI");
        if (makeSpiritUI != null) {
            makeSpiritUI.setFunctionalityActive(false);
        }

        final MakeSpiritResultUI makeSpiritResultUI = (MakeSpiritResultUI) OnTheSpotLoadUIManager.get().getUI("makeSpiritResultUI");
        if (makeSpiritResultUI != null) {
            // The cleanup below waits until the result UI has finished leaving. The UI is then
            // refreshed, made visible and sent out again.
            makeSpiritResultUI.getOutAndRun(new Runnable() {
                @Override
                public void run() {
                    if (makeSpiritResultUI != null) {
                        makeSpiritResultUI.updateWithCurrentEntities();
                        makeSpiritResultUI.setVisible(true);
                        makeSpiritResultUI.getOut();
                    }

                    // 精霊が合成になった場所の精霊玉を非表示する
                    DLAreaObject dlAreaObject = (DLAreaObject) WorldManager.get().getCurrentWorld()
                            .getCurrentArea().findObject("obj_souljewel");
                    // The soul jewel object is looked up in the current area. If the object or its
                    // view is missing, only an error is logged and the UIs listed below stay
                    // loaded.
                    if (dlAreaObject != null) {
                        DLAreaObjectView dlAreaObjectView = (DLAreaObjectView) dlAreaObject.getContentView();
                        if (dlAreaObjectView != null) {
                            dlAreaObjectView.setVisible(false);

                            // Passes -1 as the result UI's spirit size after the jewel is hidden.
                            makeSpiritResultUI.setSpiritSize(-1);

                            if (LogUtil.isEnable()) {
                                LogUtil.logi(getClass().getSimpleName(), "myBurnInHell");
                            }
                            // Each of these UIs is sent out and disposed only if it is currently
                            // loaded, so names that were never opened are skipped.
                            // makeSpiritResultUI is among them, so it is disposed as well.
                            String[] uiNames = {
                                    "spiritInfoUI",
                                    "selectBaseSpiritUI",
                                    "selectMaterialSpiritUI",
                                    "synthesizePredictionUI",
                                    "synthesizeResultUI",
                                    "seniorSynthesizeTopUI",
                                    "synthesizeSkillRankUpUI",
                                    "makeSpiritResultUI",
                            };
                            for (int i = 0; i < uiNames.length; i++) {
                                if (OnTheSpotLoadUIManager.get().isLoaded(uiNames[i])) {
                                    OnTheSpotLoadUIManager.get().getUI(uiNames[i]).getOutAndBurnInHell();
                                }
                            }
                        } else {
                            if (LogUtil.isEnable()) {
                                LogUtil.loge(MakeSpiritResultUI.class.getSimpleName(), "dlAreaObjectView is null.");
                            }
                        }
                    } else {
                        if (LogUtil.isEnable()) {
                            LogUtil.loge(MakeSpiritResultUI.class.getSimpleName(),
                                    "dlAreaObject of obj_souljewel not found.");
                        }
                    }
                }
            });
        }
    }

    /**
     * Decides whether the player can hold another spirit. It counts the playing character's
     * spirits whose state is below 20 and compares that count with the held-spirit maximum. Values
     * are logged when logging is enabled.
     */
    private boolean isCanMakeSpirit() {
        boolean result = false;
        List<UserSpirit> userSpirits = UserSpiritFacade.get()
                .findByCharacter(User.getLocalUser().getPlayingCharacter().getCharacterId());

        // A null spirit list leaves the result false, so the tutorial cannot start.
        if (userSpirits == null) {
            // user spiritsが取れない場合
            if (LogUtil.isEnable()) {
                LogUtil.loge(getClass().getSimpleName(), "error: userSpirits is null");
            }
        } else {
            if (LogUtil.isEnable()) {
                LogUtil.logi(getClass().getSimpleName(), "user spirits: " + userSpirits.size()
                        + " limit spirits: " + UserCharacterManager.get().getHeldSpiritMax());
            }
            int sumSpirits = 0;
            int len = userSpirits.size();

            for(int i=0; i<len; i++) {
                if (LogUtil.isEnable()) {
                    LogUtil.logi(getClass().getSimpleName(), i + ":  spirit state: " + userSpirits.get(i).getSpiritState());
                }
                // Only spirits with a state below 20 count toward the limit. For example, with
                // five spirits of which two have a state of 20 or more, the sum is 3.
                if (userSpirits.get(i).getSpiritState() < 20) {
                    sumSpirits++;
                }
            }

            if (LogUtil.isEnable()) {
                LogUtil.logi(getClass().getSimpleName(), "sum spirits: " + sumSpirits
                        + " limit spirits: " + UserCharacterManager.get().getHeldSpiritMax());
            }
            // Strictly below the maximum is required. With a sum of 3, a maximum of 4 returns true
            // and a maximum of 3 returns false.
            if (sumSpirits < UserCharacterManager.get().getHeldSpiritMax()) {
                result = true;
            }
        }

        return result;
    }
}
