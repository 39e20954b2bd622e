/*
 * Shows a combo count as up to two digit images followed by five letter images in one horizontal
 * row, and makes the whole row pulse in size. The first XML properties notice runs setupComponent,
 * which builds the row panel and the image parts, adds the panel to this component and fills it
 * through setNumTexture. After that, setComboNum refreshes the images. While enableAnime is set,
 * each onUpdate scales every child between baseScale and baseMaxScale, and one leg of the pulse
 * lasts animeTimer. setNumTexture uses parentPanel and the image arrays, so it needs
 * setupComponent to have run first.
 */
package com.veldevo.deathland.ui.goldtree.component;

import com.veldevo.deathland.resource.texturedata.TxtFontSyn;
import com.veldevo.mmoframework.ui.goldtree.component.UIComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIHideNShowComponent;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.ui.goldtree.component.UIPanel;
import com.veldevo.mmoframework.ui.goldtree.layout.GravityLayout;
import com.veldevo.mmoframework.ui.goldtree.layout.ListLayout;
import com.veldevo.mmoframework.ui.goldtree.xml.Orientation;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.utils.HotTimer;

import java.util.List;
import java.util.Random;

/**
 * コンボのUI表示
 */
public class UICombo  extends UIHideNShowComponent {
	
	/**
	 * Row panel holding the digit and letter images. It stays null until setupComponent runs, so
	 * both size getters return 0 before then.
	 */
	private UIPanel parentPanel;

	
	/** コンボ数字の桁数 */
	private final int COMBO_IMAGE_NUM = 2;
	/** 文字数 */
	private final int COMBO_TEXT_IMAGE_NUM = 5;
	
	/** 乱数用文字数 */
	private final int RANDOM_TEXT_NUM = 36;
	
	/** コンボ数 */
	public int comboNum = 0;
	
	/** 文字サイズ */
	public float baseScale = 1.0f;

	/** 最大文字サイズ */
	public float baseMaxScale = 1.4f;

	/** アニメーション時間 */
	public int animeTimer = 0;
	
	/** 文字間隔 */
	public int padding = 0;
	
	/** アニメ有効 */
	public boolean enableAnime = true;

	
	/** コンボ文字 */
	private UIImage[] imageCombo = new UIImage[COMBO_TEXT_IMAGE_NUM];
	
	/** コンボ数字 */
	private UIImage[] imageNum = new UIImage[COMBO_IMAGE_NUM];

	/** ロード済み */
	private boolean loaded = false;
	
	/** アニメ用ウエイト */
	private HotTimer timer = new HotTimer();
	
	/** Animation */
	private boolean animeAddFlg = true;
	
	/** 　カレントの大きさ */
	private float currentScale = 1.0f;
	
	/** ランダムチェンジ */
	private int randomAnimeState = 0;
	
	/** 乱数 */
	private Random rand = new Random();
	
	public UICombo(){

	}
	
	@Override
	public int getWidth(){
		// Returns 0 while size calculation is off. Otherwise the size is taken from the row panel,
		// so the component sizes itself to the glyphs.
		if( isCalculateSize() == false){
			return 0;
		}
		return parentPanel != null ? parentPanel.getWidth() : 0;
	}
	
	@Override
	public int getHeight(){
		if( isCalculateSize() == false){
			return 0;
		}
		return parentPanel != null ? parentPanel.getHeight() : 0;
	}
	
	/**
	 * パラメータ設定
	 * コンポーネントに設定されたXMLのプロパティ属性値が、解析され設定された際に、通知されます。
	 * 通常は各クラスに設定された属性値が、本メソッドが呼ばれる時点で、設定されているはずです。
	 * 
	 * @param aParser コンポーネントのXMLの親階層の解析状態
	 */
	@Override
	protected void onXmlPropertiesSet(UIParser aParser){
		setupComponent(aParser);
	}
	
	/**
	 * コンポーネント設定
	 * @param aParser
	 */
	private void setupComponent(UIParser aParser){

		// 多重Loadの回避
		if( loaded == false ){
			// レイアウト設定
			this.setContentLayout(new GravityLayout());
			
			// 親パネル設定
			ListLayout listLayout = new ListLayout();
			listLayout.orientation = Orientation.HORIZONTAL;
			listLayout.padding = -2;
			
			// 親パネル生成
			parentPanel = new UIPanel();
			parentPanel.name = "parentPanel";
			parentPanel.setContentLayout(listLayout);
			// zValue is copied only here, at setup, so later changes to this component's zValue do
			// not reach the panel or the images.
			parentPanel.zValue = zValue;
			
			// コンボ文字パーツ作成
			for (int i=0;i<COMBO_TEXT_IMAGE_NUM;++i) {
				imageCombo[i] = new UIImage();
				imageCombo[i].name = "combo"+i;
				imageCombo[i].zValue = zValue;
				// The images start with no image definition, and their textures are given later by
				// setImageTexture in setNumTexture.
				imageCombo[i].imageDef = "";
				imageCombo[i].setDontParseImageDef(true);
			}

			// コンボ番号パーツ作成
			for (int i=0;i<COMBO_IMAGE_NUM;++i) {
				imageNum[i] = new UIImage();
				imageNum[i].name = "num"+i;
				imageNum[i].zValue = zValue;
				imageNum[i].imageDef = "";
				imageNum[i].setDontParseImageDef(true);
			}
			
			// 自信の設定リトライ
			parentPanel.notifyOnXmlPropertiesSet( aParser );
			
			// 親パネルを追加
			this.addSubUI( parentPanel );

			// コンボ数表示
			setNumTexture( comboNum );
			
			// タイマーセット
			timer.set( animeTimer );
			
			// Stops a second properties notice from building and adding a second panel.
			loaded = true;
		}
	}
	
	
	@Override
	protected void onReset() {	}

	@Override
	protected void onUnload(){ }

	@Override
	protected void onLoad(){ }

	@Override
	protected void onSetVisible(boolean visible){ }
	
	@Override
	protected void onScreenOrientationChanged(ScreenOrientationMode mode){ }
	
	@Override
	protected void onUpdate(){
		// Does nothing until setup has made parentPanel. With enableAnime off, the children keep
		// the scale that setNumTexture gave them.
		if( enableAnime == true && parentPanel != null ){
			
			// 大きさ手動設定変更
			unlockSize();
			
			// アニメーション
			animeScale();

			// 大きさを指定したので変更
			lockSize();
			
		}
	}

	@Override
	protected void onDraw(){ }

	@Override
	public void onChildAdded(UIComponent newComponent){ }
	
	/**
	 * コンボ数セット
	 * @param num
	 */
	public void setComboNum( final int num ){

		comboNum = num;
		
		// Only two digit images exist, so larger counts show as 99; for example, 123 shows as 99.
		if( comboNum > 99 ){
			comboNum = 99;
		}

		// 画像を更新
		setNumTexture( comboNum );
	}
	
	/**
	 * コンボ数セット
	 */
	protected void setNumTexture( final int num ){
		
		final int id[] 	= new int[COMBO_IMAGE_NUM];
		int 	checkNum= num;
		
		// クリア
		parentPanel.removeAllChild();
		
		for(int i = 0; i < COMBO_IMAGE_NUM; ++i){
			id[i] = -1;
			imageNum[i].unload();
		}

		// Make combo strings
		id[0]= ( checkNum/10 != 0 ) ?  checkNum/10 : -1;
		id[1]= checkNum%10;
		for (int i=0;i<COMBO_IMAGE_NUM;++i) {
			if( id[i] != -1 ){
				// Finds the digit image by an offset from the ordinal of IMG_ID_FONT_SYN_0, so the
				// ten digit ids must be consecutive in the enum.
				imageNum[i].setImageTexture( TxtFontSyn.getUsageInfo( TxtFontSyn.IMGID.values()[ TxtFontSyn.IMGID.IMG_ID_FONT_SYN_0.ordinal() + id[i]] ) );
				imageNum[i].load();
				parentPanel.addSubUI( imageNum[i] );
			}
		}
		
		// 文字設定
		final TxtFontSyn.IMGID[] texId = new TxtFontSyn.IMGID[] {
				TxtFontSyn.IMGID.IMG_ID_FONT_SYN_C,
				TxtFontSyn.IMGID.IMG_ID_FONT_SYN_O,
				TxtFontSyn.IMGID.IMG_ID_FONT_SYN_M,
				TxtFontSyn.IMGID.IMG_ID_FONT_SYN_B,
				TxtFontSyn.IMGID.IMG_ID_FONT_SYN_O
			};
		
		for(int i = 0; i < COMBO_TEXT_IMAGE_NUM; ++i){
			imageCombo[i].setImageTexture( TxtFontSyn.getUsageInfo( texId[i] ) );
			parentPanel.addSubUI( imageCombo[i] );
		}

		// Every count change puts the glyphs back at baseScale, but the timer and the grow/shrink
		// direction are not reset.
		currentScale = baseScale;
		
		// スケール変更
		for( final UIComponent obj : parentPanel.getChilds() ){
			// The cast holds because only imageNum and imageCombo entries are ever added to this
			// panel.
			UIImage icon = (UIImage)obj;
			if( icon != null ){
				icon.setScaleX( currentScale );
				icon.setScaleY( currentScale );
			}
		}

		// 座標の再計算
		parentPanel.recalculatePosition();
	}
	
	/**
	 * アニメーション
	 */
	private void animeScale(){
		if( timer != null ){
			timer.run();
			
			if( animeAddFlg == true ){
				// Linear move between the two scales. With base 1.0 and max 1.4, a ratio of 0.25
				// gives 1.1 while growing and 1.3 while shrinking.
				currentScale = baseScale + ( baseMaxScale - baseScale ) * timer.getElapsedTimeRatio();
			} else {
				currentScale = baseMaxScale - ( baseMaxScale - baseScale ) * timer.getElapsedTimeRatio();
			}

			// When a leg ends, the timer restarts and the direction flips, so the scale rises and
			// falls in a triangle wave.
			if( timer.isFinished() == true ){
				// 大きさ変更
				timer.set( animeTimer );
				animeAddFlg = !animeAddFlg;
			}
		}
		
		if( parentPanel != null ){
			// スケール変更
			for( final UIComponent obj : parentPanel.getChilds() ){
				UIImage icon = (UIImage)obj;
				if( icon != null ){
					icon.setScaleX( currentScale );
					icon.setScaleY( currentScale );
				}
			}
			// 座標の再計算
			recalculatePosition();
		}
	}
	
	/**
	 * 乱数アニメーション
	 */
	private void animeRandomChange(){
		if( timer != null ){
			timer.run();
			
			// Puts the real glyphs back on each call before the loop below overwrites some of them
			// with random ones.
			setComboNum( comboNum );
			
			// もっとスマートなやり方があると思う
			if( randomAnimeState == 0 ){
				if( timer.isFinished() == true ){
					timer.set( animeTimer );
					randomAnimeState = 1;
				}
			} else if( 1 <= randomAnimeState && randomAnimeState < 100 ){
				// もっとスマートなやり方があると思う
				if( timer.isFinished() == true ){
					randomAnimeState++;
					if( parentPanel.getChilds().size() <= randomAnimeState ){
						randomAnimeState = 100;
						timer.set( 1000L );
					} else {
						timer.set( 300L );
					}
				}
			} else if( randomAnimeState == 100 ){
				// もっとスマートなやり方があると思う
				if( timer.isFinished() == true ){
					timer.set( 500L );
					randomAnimeState = 0;
				}
			}

			if( parentPanel != null ){
				// ランダム
				List<UIComponent> lists = parentPanel.getChilds();
				// Children from index randomAnimeState onward get a random image from the first
				// RANDOM_TEXT_NUM ids. State 0 scrambles all of them, state k keeps the first k
				// real, and state 100 scrambles none.
				for( int i=randomAnimeState;i<lists.size();i++ ){
					UIImage icon = (UIImage)lists.get( i );
					if( icon != null ){
						icon.setImageTexture( TxtFontSyn.getUsageInfo( TxtFontSyn.IMGID.values()[ rand.nextInt( RANDOM_TEXT_NUM ) ] ) );
					}
				}
			}
		}
	}
}
