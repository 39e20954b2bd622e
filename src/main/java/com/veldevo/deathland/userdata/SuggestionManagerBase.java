/*
 * Base for suggestion managers: decides whether a suggestion may be shown and opens the tutorial
 * dialogs for it. isCanShowCondition looks the suggestion up by id and checks its platform flag
 * and the character's level range. The show methods fetch the named dialog UI and pass it the
 * suggestion's message and the image picked by npc_code.
 */
package com.veldevo.deathland.userdata;

import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.build.BuildManager;
import com.veldevo.deathland.entity.entity.suggestion.Suggestion;
import com.veldevo.deathland.entity.facade.suggestion.SuggestionFacade;
import com.veldevo.deathland.entity.facade.user.UserFacade;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.deathland.ui.goldtree.dialog.DialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.TextQuestionDialogResult;
import com.veldevo.deathland.ui.goldtree.dialog.TutorialInformationDialogUI;
import com.veldevo.deathland.ui.goldtree.dialog.TutorialTextQuestionDialogUI;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.mmoframework.area.World;
import com.veldevo.mmoframework.area.WorldManager;

public class SuggestionManagerBase {

    /**
     * Returns null when there is no current world or area; an area that is not a DLArea throws
     * ClassCastException at the cast.
     */
    protected static DLArea getCurrentArea(){
        World world = WorldManager.get().getCurrentWorld();
        if(world == null){
            return null;
        }
        DLArea dlArea = (DLArea)world.getCurrentArea();
        if(dlArea == null){
            return null;
        }
        return dlArea;
    }

    //テンプレートUIのNPCコードでIMGIDを取得する
    protected TxtInterfaceBase.IMGID getTempleIMGID(int npc_code){
        // npc_code is used as the enum ordinal, so it must lie from 0 to values().length - 1;
        // otherwise ArrayIndexOutOfBoundsException is thrown.
        return TxtInterfaceBase.IMGID.values()[npc_code];
    }

    protected boolean isCanShowCondition(long suggest_id){
        Suggestion suggestion = SuggestionFacade.get().findById(suggest_id);
        if(suggestion == null){
            return false;
        }

        // The flag for the running platform must be exactly 1; any other value hides the
        // suggestion.
        if(BuildManager.get().isIos() && suggestion.getEnabled_ios() != 1){
            return false;
        }

        if(!BuildManager.get().isIos() && suggestion.getEnabled_android() != 1){
            return false;
        }

        int level = UserFacade.get().getLocalUser().getUsingCharacter().getHunter_level();
        // Both bounds are inclusive: with level_min 5 and level_max 10, levels 5 and 10 pass and
        // 11 fails.
        if(level < suggestion.getLevel_min() || level > suggestion.getLevel_max()){
            return false;
        }

        return true;
    }

    // 情報ダイアログ表示
    protected void showInformationDialog(Suggestion suggestion, DialogResult dialogResult){
        // Nothing is shown if the UI is not registered or isCameIn() already returns true; the
        // call is dropped, not queued.
        TutorialInformationDialogUI id = (TutorialInformationDialogUI)OnTheSpotLoadUIManager
                .get()
                .getUI("tutorialInformationDialogUI");

        if(id != null && id.isCameIn() == false){
            id.showDialog(suggestion.getMessage(), getTempleIMGID(suggestion.getNpc_code()), dialogResult, false);
        }
    }

    /**
     * Same as the overload above, but passes is_local_save through instead of false.
     */
    protected void showInformationDialog(Suggestion suggestion, DialogResult dialogResult, boolean is_local_save){
        TutorialInformationDialogUI id = (TutorialInformationDialogUI)OnTheSpotLoadUIManager
            .get()
            .getUI("tutorialInformationDialogUI");

        if(id != null && id.isCameIn() == false){
            id.showDialog(suggestion.getMessage(), getTempleIMGID(suggestion.getNpc_code()), dialogResult, is_local_save);
        }
    }

    // 質問ダイアログ表示（「確認する」「後で」）
    protected void showQuestionDialog(Suggestion suggestion, TextQuestionDialogResult dialogResult){
        TutorialTextQuestionDialogUI id = (TutorialTextQuestionDialogUI)OnTheSpotLoadUIManager
                .get()
                .getUI("tutorialTextQuestionDialogUI");

        if(id != null && id.isCameIn() == false){
            id.showDialog(suggestion.getMessage(), "確認する", "後で", getTempleIMGID(suggestion.getNpc_code()), dialogResult);
        }
    }

}
