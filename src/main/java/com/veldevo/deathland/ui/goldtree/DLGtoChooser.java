/*
 * Picks which GTO layout resource to load and swaps in a variant when needed. The constructor
 * records whether the device is a tablet and lists the asset names under two goldtree folders.
 * chooseGto hands that list and the requested file to the platform's getDebugGTO, which returns
 * the replacement.
 */
package com.veldevo.deathland.ui.goldtree;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.DebugDisplaySizeManager;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.mmoframework.ui.goldtree.GtoChooser;
import com.veldevo.utils.ResourceLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ゴルツリーGTOファイルを動的に選ぶGtoChooser
 */
public class DLGtoChooser implements GtoChooser {

	/**
	 * Matched by path suffix, so "goldtree/ui/ItemMenuUI.gto" matches the first entry.
	 */
	private static final String[] TabletGTOFiles = {
		"ItemMenuUI.gto","SkillMenuUI.gto",
	};
	/**
	 * タブレットかどうか
	 */
	private boolean tabletDevice = false;

	/**
	 * アセット内のGTOファイル名一覧
	 */
	private List<String> gtoList;

	public DLGtoChooser() {
		tabletDevice = PlatformFactory.get().isTabletDevice();
		try {
			gtoList = new ArrayList<String>();
			 // If listing fails, the stack trace is printed and gtoList keeps only the names added
			 // before the failure, possibly none.
			 gtoList.addAll(Arrays.asList(DeathLand.getContext().getAssets().list("goldtree/ui")));
			 gtoList.addAll(Arrays.asList(DeathLand.getContext().getAssets().list("goldtree/ui/component")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ResourceLoader chooseGto(ResourceLoader gtoFile)
	{
		//debug対応
		if(DebugDisplaySizeManager.get().isDebugEnable()) {
			// With debug display enabled, the real device type is ignored: only iPad mode triggers
			// a swap, and otherwise the file is returned unchanged.
			if(DebugDisplaySizeManager.get().isIPadMode()) {
				//ゴルツリーの対応ファイル名から確定させる
				gtoFile = PlatformFactory.get().getDebugGTO(gtoList, gtoFile);
			}
			return gtoFile;
		}
		if (!tabletDevice)
		{
			return gtoFile; //Tablet対応端末でないなら返す
		}

		for (String fileName : TabletGTOFiles)
		{
			if (gtoFile.getPath().endsWith(fileName))
			{
				gtoFile = PlatformFactory.get().getDebugGTO(gtoList, gtoFile);
				// Stops at the first match, so getDebugGTO is called at most once.
				break;
			}
		}
		return gtoFile;
	}
}
