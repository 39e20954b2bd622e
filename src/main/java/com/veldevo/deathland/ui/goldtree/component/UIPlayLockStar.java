/*
 * Shows a horizontal row of icons for a play count out of the active-point maximum from
 * OverdoseManager. Filled icons stand for available plays and empty icons for the rest. The inner
 * panel made in the constructor shares this component's ListLayout instance. It is attached as a
 * sub-UI, with this component's zValue, only when XML properties are set. setStar rebuilds the
 * icons, and the width and height are those of the inner panel.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.overdose.OverdoseManager;
import com.veldevo.deathland.resource.texturedata.TxtInterfaceBase;
import com.veldevo.mmoframework.ui.goldtree.GoldTree;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;

public class UIPlayLockStar extends UIHideNShowComponent {

	public boolean showMax = true;
	
	private UIPanel	panel;
	// プレイ可能回数
	private int		star;

	
	public UIPlayLockStar() {
		ListLayout listLayout = new ListLayout();
		listLayout.orientation = Orientation.HORIZONTAL;
		listLayout.padding = 0;
		this.setContentLayout(listLayout);
		
		panel = new UIPanel();
		panel.name = "parentPanel";
		panel.setContentLayout(listLayout);
		
		star = 0;
	}
	
	@Override
	public int getWidth() {
		return isCalculateSize() == false
			|| panel == null ? 0
					: panel.getWidth();
	}

	@Override
	public int getHeight() {
		return isCalculateSize() == false
			|| panel == null ? 0
					: panel.getHeight();
	}

	@Override
	public void onChildAdded(UIComponent component) {
	}

	@Override
	protected void onUnload() {
	}

	@Override
	protected void onLoad() {
	}

	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode prevOrientation) {
	}

	@Override
	protected void onUpdate() {
	}

	@Override
	protected void onDraw() {
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	@Override
	protected void onReset() {
	}

	@Override
	protected void onXmlPropertiesSet(UIParser parser) {
		if( panel != null ) {
			panel.notifyOnXmlPropertiesSet(parser);
			panel.zValue = this.zValue;
		}
		
		// Added outside the null check, after the panel has received its XML properties and
		// zValue.
		this.addSubUI(panel);
	}
	
	/**
	 * （再）構築をする
	 */
	public void setStar(int starNum) {
		int old_star = star;
		boolean doChange = false;

		star = starNum;

		// A rebuild happens on the first call, when the panel has no children, or when the value
		// changes. The comparison uses the unclamped argument, so an out-of-range value such as -2
		// rebuilds on every call.
		if( panel.getChilds().size() == 0 ) {
			doChange = true;
		} else {
			if( old_star != starNum ) {
				doChange = true;
			}
		}

		//実際に変更がある訳じゃないのにリセット掛けないように
		if( doChange ) {
			panel.unload();

			//0は未満にしない
			if( star <= 0 ) {
				star = 0;
			}

			//最大値は超えない
			int maxPlayCount = OverdoseManager.get().getActivePointMax();
			if( star > maxPlayCount ) {
				star = maxPlayCount;
			}

			//最大実行数分だけ並べる
			int showMaxNum = maxPlayCount;
			if( !showMax ) {
				showMaxNum = star;
			}

			for( int i = 0; i < showMaxNum; i++ ) {
				UIImage icon = new UIImage();
				icon.imageDef = "";
				icon.setDontParseImageDef(true);

				if( i < star ) {
					icon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_OD_ICON));
				} else {
					icon.setImageTexture(TxtInterfaceBase.getUsageInfo(TxtInterfaceBase.IMGID.IMG_ID_OD_ICON_NON));
				}

				// Icons sit 0.1 below the panel's zValue. The panel's zValue is copied from this
				// component only in onXmlPropertiesSet.
				icon.zValue = panel.zValue - 0.1f;

				// Each icon is parsed with the standard parser and loaded before it is added. The
				// whole panel is loaded once after the loop.
				icon.notifyOnXmlPropertiesSet(GoldTree.get().getStandardXMLParser());
				icon.load();

				panel.addSubUI(icon);
			}
			
			panel.load();
		}
	}


}
