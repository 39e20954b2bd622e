/*
 * Serves as the base node of a UI tree, where each component keeps a parent link and an ordered
 * child list. Load, unload, update, draw, reset, orientation changes and XML-property
 * notifications recurse through that list around abstract subclass hooks. Positions come from the
 * parent's layout plus scaled offsets, and clipping bounds are intersected up the parent chain,
 * cached in the finalClip fields and normalized into shader uniform pairs. A component with
 * staticUI set renders once at load into a named offscreen texture, gathering its draw calls in a
 * local list instead of sending them to the call manager. Size locking caches the top UI across a
 * subtree, and the byte-array and clone helpers copy through Java object streams.
 */
package com.veldevo.mmoframework.ui.goldtree.component;

import com.veldevo.mmoframework.gl3d.dualthread.DrawCallCacher;
import com.veldevo.mmoframework.gl3d.dualthread.GL20CallManager;
import com.veldevo.mmoframework.gl3d.dualthread.GL20Calls;
import com.veldevo.mmoframework.gl3d.dualthread.MethodCall;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInfGettable;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.mmoframework.ui.draganddrop.DragAndDropListener;
import com.veldevo.mmoframework.ui.goldtree.UIResizeData;
import com.veldevo.mmoframework.ui.goldtree.layout.Layout;
import com.veldevo.mmoframework.ui.goldtree.listener.TouchListener;
import com.veldevo.mmoframework.ui.goldtree.top.UITop;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.ui.goldtree.xml.Gravity;
import com.veldevo.mmoframework.ui.goldtree.xml.UIParser;
import com.veldevo.mmoframework.utils.CopyConstructorUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;
import com.veldevo.mmoframework.utils.ScreenOrientationMode;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;
import com.google.j2objc.annotations.Weak;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * GoldTreeシステムの、基底クラスです.<br>
 * ユーザー定義のオブジェクト等は、このクラスを継承し、<br>
 * 機能を実装する必要があります.<br>
 * 
 * This is the base class of the GoldTree system.<br>
 * It is required that user-defined objects and so on, inherit this class and<br>
 * implement functionality.<br>
 */
@SuppressWarnings("serial")
public abstract class UIComponent implements LoadableSpriteView , Serializable{

	//	-----名前や情報-----
	//	-----names and information-----
	/**
	 * UI構成の親(UIComponent)です。
	 * Parent in the UI hierarchy.
	 */
	@Weak
	UIComponent parent;
	
	/**
	 * UIの名前です。
	 * Name of the UI component.
	 */
	public String name;
	
	public String action = "";
	
	public String dropAction = "";
	
	public String sfx = "";
	
	public Gravity gravity = Gravity.NORTHWEST;
	
	//	-----座標系-----
	//	-----coordinate system-----
	/**
	 * スプライトの描画Zオーダーです.
	 * 
	 * Rendering Z order of the sprite.
	 */
	public float zValue;
	
	
	/**
	 * 計算済みのX座標です。
	 * Calculated X position.
	 */
	protected int positionX = -1;
	/**
	 * 計算済みのY座標です。
	 * Calculated Y position.
	 */
	protected int positionY = -1;

	/**
	 * ヘッダー(XML)での 位置X座標(スケール前)
	 */
	public int offsetX;

	/**
	 * ヘッダー(XML)での 位置Y座標(スケール前)
	 */
	public int offsetY;
	
	/**
	 * 位置の決め方の基準です.<br>
	 * 
	 * Alignment used to determine the position.
	 */
	public Align align;
	
	/**
	 * UIのフルネームを取得します.(例：偏差値表示 == 物件ポップアップ.偏差値表示)
	 */
	public String getFullName(){
		// Builds a dot-joined path from the root down: a root named A holding a child B yields
		// "A.B". The recursion stops at the first component without a parent, and a null name is
		// concatenated as the text "null".
		String fullName = name;

		UIComponent uiIter = getParent();
		if (uiIter != null){
			fullName = uiIter.getFullName() + "." + name;
		}
		return fullName;
	}
	
	/**
	 * Serializes the whole object graph reachable from this component, which includes the parent
	 * chain because parent is not transient. Returns null if writing throws an IOException, such
	 * as NotSerializableException when a reachable field cannot be serialized.
	 */
	public byte [] toByteArray(){
		byte [] bytes = null;
		
		ByteArrayOutputStream 	bos = new ByteArrayOutputStream();
		ObjectOutputStream 		oos = null;
		
		try {
			oos = new ObjectOutputStream(bos);
			oos.writeObject(this);
			oos.flush();
			
			bos.close();
			oos.close();
			
			// Closing a ByteArrayOutputStream has no effect, so its buffer can still be read after
			// the close calls above.
			bytes = bos.toByteArray();
			
		} catch (IOException e) {
			
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
				if (oos != null) {
					oos.close();
				}
	        } catch (Exception e) {
	        	
	        }
		}
		
		return bytes;
	}

	/**
	 * バイト配列からオブジェクトを復元します.
	 * 
	 * Deserializes an object from a byte array.
	 * @param bytes serialized data
	 * @return the restored object, or null on failure
	 */
	public static Object create(byte [] bytes){
		Object obj = null;
		
		ByteArrayInputStream 	bis = null;
        ObjectInputStream 		ois = null;
        
		try {
			// A null array makes this constructor throw NullPointerException, which the catch
			// clauses below do not handle; unreadable bytes or an unknown class leave obj null.
			bis = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bis);

            obj = ois.readObject();
            
		} catch (IOException e) {
			
		}catch (ClassNotFoundException e) {
			
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (Exception e) {

            }
        }
		return obj;
	}
	
	/**
	 * Base scale only: getScaleX returns scaleX + addScaleX, so 1.0 with an added 0.25 gives 1.25.
	 */
	public float scaleX = 1.0f;

	public float scaleY = 1.0f;
	
	/**
	 * X軸とY軸のスケールを設定します. 1.0f で拡大縮小なし.
	 * 
	 * @param sx X axis scale (1.0f = 1:1)
	 * @param sy Y axis scale (1.0f = 1:1)
	 */
	public void setScale(float sx , float sy){
		this.scaleX = sx;
		this.scaleY = sy;
	}
	
	/**
	 * X軸とY軸に同じスケールを設定します. 1.0f で等倍.
	 * @param s scale for both axes
	 */
	public void setScale(float s){
		this.scaleX = s;
		this.scaleY = s;
	}

	/**
	 * Additive offset on top of scaleX and scaleY, set per component by setAddScale or for a whole
	 * subtree by setAddScaleAllChilds; the copy constructor does not carry it over, so a copy
	 * starts at 0.
	 */
	private float addScaleX = 0.0f;

	private float addScaleY = 0.0f;
	
	/**
	 * Leaves every field at its declared default; the position stays at -1 until
	 * recalculatePosition runs.
	 */
	public UIComponent(){
	}
	
	/**
	 * サイズ計算キャッシュのロック状態です
	 */
	private boolean sizeLocked = false;
	
	/**
	 * サイズ計算キャッシュ
	 */
	private int calculatedWidthWrapping = -1;
	/**
	 * A value of -1 marks the wrapping cache as empty; unlockSize puts both sizes back to -1.
	 */
	private int calculatedHeightWrapping = -1;
	
	/**
	 * サイズロック中にキャッシュされるトップUIです
	 */
	@Weak
	private UITop topUI = null;

	/**
	 * Copies the scalar settings, rebuilds the listeners, the layout and each child through
	 * CopyConstructorUtil, and attaches the new children to this copy through addSubUI. A null
	 * source leaves every default in place.
	 */
	public UIComponent(UIComponent _copy){
		if (_copy != null){
			//基本情報コピー
			//basic information copy
			name = _copy.name;
			zValue = _copy.zValue;
			offsetX = _copy.offsetX;
			offsetY = _copy.offsetY;
			action = _copy.action;
			dropAction = _copy.dropAction;
			sfx = _copy.sfx;
			gravity = _copy.gravity;
			align = _copy.align;
			touchListener = CopyConstructorUtil.createNewInstance(_copy.touchListener);
			multiTouch = _copy.multiTouch;
			touchExpansionX = _copy.touchExpansionX;
			touchExpansionY = _copy.touchExpansionY;
			staticUI = _copy.staticUI;
			// Only the texture name is copied, so the copy and the source resolve to the same
			// entry in OffscreenTextureManager.
			offscreenTexture = _copy.offscreenTexture;
			scaleX = _copy.scaleX;
			scaleY = _copy.scaleY;
			resizeTag = _copy.resizeTag;
			
			//Childs系のコピー
			//Copy of Childs system
			contentLayout = CopyConstructorUtil.createNewInstance(_copy.contentLayout);
			// Children are copied one at a time; a child whose copy comes back null is dropped, so
			// the copy can end up with fewer children than the source.
			for (UIComponent child : _copy.childs){
				UIComponent obj = CopyConstructorUtil.createNewInstance(child);
				if (obj != null){
					addSubUI(obj);
				}
			}
			dragAndDropListener = CopyConstructorUtil.createNewInstance(_copy.dragAndDropListener);
			
			//表示系のコピー
			//Copy of display system
			visible = _copy.visible;
			active = _copy.active;
			clipTopY = _copy.clipTopY;
			clipBottomY = _copy.clipBottomY;
			clipRightX = _copy.clipRightX;
			clipLeftX = _copy.clipLeftX;
			positionX = _copy.positionX;
			positionY = _copy.positionY;
			finalClipTop = _copy.finalClipTop;
			finalClipBottom = _copy.finalClipBottom;
			finalClipRight = _copy.finalClipRight;
			finalClipLeft = _copy.finalClipLeft;
			relativeClipBottom = _copy.relativeClipBottom;
			relativeClipTop = _copy.relativeClipTop;
			relativeClipRight = _copy.relativeClipRight;
			relativeClipLeft = _copy.relativeClipLeft;
			// The uniform list and the four relative Pair objects below are shared by reference,
			// so updateClipUniforms on either component rewrites the same Pair values.
			clipUniforms = _copy.clipUniforms;
			recalculateClippingMargins = _copy.recalculateClippingMargins;
			//テクスチャの使用権はコピー元が保持したままです.
			//The texture use is still held by the source, so the copy does not release it.
			offscreenTextureLoaded = false;

			//オフスクリーンコールの内容をコピー.
			//Copy the contents of the offscreen call.
			offscreenCalls.addAll(_copy.offscreenCalls);

			//キャッシュ情報
			//Cache information
			sizeLocked = _copy.sizeLocked;
			calculatedWidthWrapping = _copy.calculatedWidthWrapping;
			calculatedHeightWrapping = _copy.calculatedHeightWrapping;
			// The cached top UI is the source's, and it stays so until lockSize or unlockSize runs
			// on this copy.
			topUI = _copy.topUI;
			calculateSize = _copy.calculateSize;
		}
	}

	/**
	 * 自身のオフスクリーンのテクスチャを取得します.
	 */
	protected Texture getOffscreenTexture(){
		// Lookup is by name in the shared OffscreenTextureManager, so components with the same
		// offscreenTexture name share one texture.
		return OffscreenTextureManager.get().getTexture(offscreenTexture);
	}

	/**
	 * タッチ時のリスナーです。
	 * Listener for touch events.
	 */
	public TouchListener touchListener;
	
	/**
	 * 子要素の配置に使用するレイアウトです.
	 * Layout used to place child components.
	 */
	public Layout contentLayout;

	/**
	 * サイズ計算キャッシュをロックし、トップUIをキャッシュします.<br>
	 * 子要素にも再帰的に適用されます.
	 */
	public void lockSize(){
		// The flag is set before recursing. A component with no parent keeps topUI unchanged, so
		// on a freshly locked root getTopUI returns null even when that root is itself a UITop.
		sizeLocked = true;
		
		if (getParent() != null){
			topUI = getTopUICore();
		}
		
		for (UIComponent child : childs){
			child.lockSize();
		}
	}
	
	/**
	 * キャッシュ系のアンロックをします.<br>
	 * 一部のキャッシュがクリアされます.
	 */
	public void unlockSize(){
		// Empties the wrapping size cache and the cached top before recursing, so the next lock or
		// size pass starts from a clean state.
		setCalculatedWidthWrapping(-1);
		setCalculatedHeightWrapping(-1);
		
		sizeLocked = false;
		topUI = null;
		
		for (UIComponent child : childs){
			child.unlockSize();
		}
	}
	
	/**
	 * サイズ計算キャッシュがロックされているかチェックします.
	 */
	public boolean isSizeLocked(){
		return sizeLocked;
	}
	
	/**
	 * ラッピング計算されたコンテントの高さを取得します.
	 */
	public int getCalculatedHeightWrapping() {
		return calculatedHeightWrapping;
	}

	/**
	 * ラッピング計算されたコンテントの高さを設定します.
	 * @param calculatedHeightWrapping
	 */
	public void setCalculatedHeightWrapping(int calculatedHeightWrapping) {
		this.calculatedHeightWrapping = calculatedHeightWrapping;
	}
	
	/**
	 * ラッピング計算されたコンテントの横幅を取得します.
	 */
	public int getCalculatedWidthWrapping() {
		return calculatedWidthWrapping;
	}

	/**
	 * ラッピング計算されたコンテントの横幅を設定します.
	 * @param calculatedWidthWrapping
	 */
	public void setCalculatedWidthWrapping(int calculatedWidthWrapping) {
		this.calculatedWidthWrapping = calculatedWidthWrapping;
	}
	
	/**
	 * UI構成の親(UIComponentの)を返します。
	 * Returns the parent UI.
	 */
	public UIComponent getParent() {
		return parent;
	}

	public void setParent(UIComponent parent) {
		this.parent = parent;
	}

	public Layout getContentLayout() {
		return contentLayout;
	}

	public void setContentLayout(Layout _layout) {
		this.contentLayout = _layout;
	}

	/**
	 * 最上位のUIを返します. サイズロック中はキャッシュされた値を返します.
	 * Returns the top-level UI; the cached value is used while the size is locked.
	 */
	public UITop getTopUI() {
		return this.isSizeLocked() ? topUI : getTopUICore();
	}
	
	/**
	 * getTopUI()内のアルゴリズムコア部分です.
	 */
	private UITop getTopUICore(){
		// Walks up from this component. The root it reaches is returned as the top UI when it is a
		// UITop, otherwise null is returned.
		UIComponent parentsParent = this;
		while (true) {
			if (parentsParent.getParent() == null) {
				break;
			}
			parentsParent = parentsParent.getParent();
		}
		return parentsParent instanceof UITop ? (UITop) parentsParent : null;
	}

	public int getXPosition() {
		return positionX;
	}

	public int getYPosition() {
		return positionY;
	}

	public void setXPosition(int _position) {
		this.positionX = _position;
	}

	public void setYPosition(int _position) {
		this.positionY = _position;

	}

	/**
	 * Children start from this position in inferXPosition; a subclass can override it to move its
	 * content area relative to its own position.
	 */
	public int getContentXPosition() {
		return this.getXPosition();
	}

	public int getContentYPosition() {
		return this.getYPosition();
	}

	/**
	 * 子要素の座標を求めます. 子要素のオフセットも加算されます.
	 * Infers the position of a child, including the child's offset.
	 * @param uiComponent child component
	 */
	public int inferXPosition(UIComponent uiComponent) {
		// Without a layout, a child with scaled offset 20 inside a component whose content starts
		// at x=100 is placed at x=120.
		return getContentLayout() == null ?
				
				//レイアウトが無いのでそのまま配置されます.
				//There is no layout, so the child is placed as it is.
				this.getContentXPosition() + uiComponent.getOffsetX()
			:
				//レイアウトに従って配置されます.
				//The child is placed according to the layout.
				getContentLayout().inferXPosition(this, uiComponent) + uiComponent.getOffsetX() 
				;
	}

	public int inferYPosition(UIComponent uiComponent) {
		return getContentLayout() == null ? this.getContentYPosition() + uiComponent.getOffsetY()
				: getContentLayout().inferYPosition(this, uiComponent) + uiComponent.getOffsetY();
	}
	
	/**
	 * A root takes its scaled offset as an absolute position, and any other component asks its
	 * parent, which reads the parent's own stored position. Clipping is only flagged here and is
	 * computed on the next draw or static load.
	 */
	public void recalculatePosition() {
		//Xpositionの計算
		//Calculation of Xposition
		if (getParent() == null) {
			positionX = getOffsetX();
		} else {
			positionX = getParent().inferXPosition(this);
		}

		//Yposition
		if (getParent() == null) {
			positionY = getOffsetY();
		} else {
			positionY = getParent().inferYPosition(this);
		}

		//クリッピングマージンの再計算
		//Recalculation of clipping margin
		recalculateClippingMarginsReg();

		// Children are handled after this node, so each child reads a parent position that is
		// already up to date.
		int len = childs.size();
		for (int i = 0; i < len; i++) {
			childs.get(i).recalculatePosition();
		}
	}
	
	/**
	 * サイズ計算を行うかどうかです.
	 * Whether size calculation is enabled.
	 */
	private boolean calculateSize = true;

	public boolean isCalculateSize() {
		return calculateSize;
	}

	public void setCalculateSize(boolean calculateSize) {
		this.calculateSize = calculateSize;
	}
	
	/**
	 * Affects this component only; setAddScaleAllChilds applies the same values to the whole
	 * subtree.
	 */
	public void setAddScale(float _addScaleX, float _addScaleY){
		this.addScaleX = _addScaleX;
		this.addScaleY = _addScaleY;
	}
	
	/**
	 * 自身と全ての子要素に追加スケールを設定します.
	 * @param _addScaleX additional X scale
	 * @param _addScaleY additional Y scale
	 */
	public void setAddScaleAllChilds(float _addScaleX, float _addScaleY){
		this.addScaleX = _addScaleX;
		this.addScaleY = _addScaleY;

		for (UIComponent _uiComponent : childs){
			_uiComponent.setAddScaleAllChilds(_addScaleX, _addScaleY);
		}
	}
	
	public void setScaleX(float _scaleX) {
		this.scaleX = _scaleX;
	}

	public void setScaleY(float _scaleY) {
		this.scaleY = _scaleY;

	}

	public float getScaleX() {
		return this.scaleX + this.addScaleX;
	}

	public float getScaleY() {
		return this.scaleY + this.addScaleY;

	}
	public float getAddScaleX(){
		return this.addScaleX;
	}

	public float getAddScaleY(){
		return this.addScaleY;

	}
	/**
	 *  リサイズ用のタグです。
	 *
	 *  Tag used for resizing.
	 */
	public String resizeTag = null;
	public void setResizeTag(String str) {
		resizeTag = str;
	}
	
	public String getResizeTag(){
		return resizeTag;
	}


	/**
	 * The size drives the draw culling, the touch hit test, the clipping checks and the offscreen
	 * texture size in loadStaticUI.
	 */
	public abstract int getWidth();

	public abstract int getHeight();

	/**
	 * マルチタッチを受け付けるかどうかです。
	 */
	public boolean multiTouch = false;

	/**
	 * trueの場合、ロード時にオフスクリーンテクスチャへ一度だけ描画されます.
	 */
	public boolean staticUI = false;
	
	/**
	 * staticUIで使用するオフスクリーンテクスチャの名前です.<br>
	 * nullの場合はnameが使用されます.
	 */
	public String offscreenTexture = null;
	
	/**
	 * タッチ範囲を拡げる用 X軸 (スケール前)
	 * 左右両方に広がります
	 */
	public int touchExpansionX = 10;

	/**
	 * タッチ範囲を拡げる用 Y軸 (スケール前)
	 */
	public int touchExpansionY = 10;

	/**
	 * DragAndDrop要素
	 */
	private DragAndDropListener dragAndDropListener;
	
	public void setTouchListener(TouchListener _listener) {
		this.touchListener = _listener;
	}

	public TouchListener getTouchListener() {
		return this.touchListener;
	}

	public DragAndDropListener getDragAndDropListener() {
		return dragAndDropListener;
	}
	
	public void setDragAndDropListener(DragAndDropListener dragAndDropListener) {
		this.dragAndDropListener = dragAndDropListener;
	}
	
	/**
	 * Sets the parent link and appends under the list's lock; it does not call onChildAdded, load
	 * the child or recompute its position.
	 */
	public void addSubUI(UIComponent subUI) {
		subUI.parent = this;

		synchronized (childs) { childs.add(subUI); }
	}
	
	/**
	 * 指定したインデックスの子要素を置き換えます.<br>
	 * 指定したスロットに、すでにUIが割り当て済みの必要があります.<br>
	 * onChildAdded()は呼び出されません.
	 * @param id
	 * @param subUi
	 */
	public void setSubUI(int id , UIComponent subUi){
		// The slot must already exist, since ArrayList.set throws IndexOutOfBoundsException
		// otherwise; the replaced child keeps its own parent link.
		subUi.parent = this;
		
		childs.set(id, subUi);
	}
	
	/**
	 * The add, replace-free removal and clear methods synchronize on this list; the recursive
	 * walks read it directly.
	 */
	protected List<UIComponent> childs = new ArrayList<UIComponent>();
	
	public List<UIComponent> getChilds() {
		return childs;
	}

	/**
	 * Searches direct children only and returns the first match; null entries and unnamed children
	 * are skipped, and a null targetName matches nothing because equals(null) is false.
	 */
	public UIComponent getChildByName(String targetName) {
		UIComponent ret = null;
		
		UIComponent tmp;
		for (int i = 0, len = childs.size(); i < len; ++i){
			tmp = childs.get(i);
			
			if (tmp == null){
				continue;
			}
			
			if (tmp.name == null){
				continue;
			}
			
			if (tmp.name.equals(targetName)){
				ret = tmp;
				break;
			}
		}
		
		return ret;
	}
	
	public void removeChild(UIComponent obj) {
		synchronized (childs) { childs.remove(obj); }
	}
	
	/**
	 * 特定の名前を持つUIComponentを間引く用です.<br>
	 * 最初に見つかった子要素のみ削除されます.
	 * Removes the first child with the given name.
	 * @param _childName
	 */
	public void removeChild(String _childName){
		// A null or empty name returns at once without searching.
		if (_childName == null || _childName.equals("")){
			return;
		}
		
		UIComponent target = null;
		
		for (UIComponent child : childs){
			if (child.name != null && child.name.equals(_childName)){
				target = child;
				break;
			}
		}
		
		if (target != null){
			synchronized (childs) { childs.remove(target); }
		}
	}
	
	/**
	 * 指定したインデックスの子要素を削除します.<br>
	 * インデックスがリストの範囲外の場合は何も行われません.
	 * Removes the child at the given index; does nothing if the index is beyond the list.
	 * @param index
	 */
	public void removeChild(int index){
		// Only the upper bound is checked; a negative index reaches ArrayList.remove, which throws
		// IndexOutOfBoundsException.
		if (index < childs.size()){
			synchronized (childs) { childs.remove(index); }
		}
	}
	
	/**
	 * 子を削除します.
	 */
	public void removeAllChild(){
		synchronized (childs) { childs.clear(); }
	}
	
	@Override
	public void load() {
		// Children load first, then this component's onLoad, then the static offscreen render, so
		// a static parent's onDraw runs once its children are loaded.
		LogUtil.logi("", "load() " + name);
		for (UIComponent comp : childs) {
			comp.load();
		}
		onLoad();
		
		loadStaticUI();
	}
	
	protected void loadStaticUI(){
		if (staticUI == false){
			//何も実行しない.
			//Do nothing.
		}else {

			int width = getWidth();
			int height = getHeight();
			
			//2x2以上のUIのみ対象にします.
			//Only components of at least 2x2 are rendered offscreen.
			if (width >= 2 && height >= 2){
				// Drawing of 2D sprites is switched on for the offscreen render and set back to
				// its earlier value at the end of this branch.
				boolean enable2D = SpriteBatch.get().isEnableDraw2D();
				
				if (!enable2D){
					SpriteBatch.get().setEnableDraw2D(true);
				}
				
				//テクスチャ名が無い場合はUIの名前を使用
				//Fall back to the component name for the texture.
				if (offscreenTexture == null){
					// The chosen name is stored, so later loads and checkOffscreenTexture use the
					// same texture entry.
					offscreenTexture = name;
				}

				//テクスチャがまだロードされている場合は、先に解放します.
				//If the texture is still loaded, release it first.
				if (offscreenTextureLoaded){
					// A second load without an unload first gives back the earlier hold. When the
					// release leaves the native id at -1, the entry is removed, so a fresh texture
					// is created below.
					if (LogUtil.isEnable()){
						LogUtil.loge(this.getClass().getSimpleName(), "offscreen texture not released before loading. name=" + offscreenTexture);
					}
					Texture tex = getOffscreenTexture();
					if (tex != null){
						tex.release();
						
						if (tex.getNativeResId() == -1){
							OffscreenTextureManager.get().removeTexture(offscreenTexture);
						}
					}
					
					offscreenTextureLoaded = false;
				}
				
				Texture texture;
				// An existing texture under this name is reused; otherwise a new one sized to the
				// component is created, for example 200x50 for a 200 by 50 component.
				if (OffscreenTextureManager.get().contains(offscreenTexture)){
					texture = getOffscreenTexture();
				}else {
					//UIのサイズでオフスクリーンテクスチャを作成します.
					//Create an offscreen texture of the component size.
					texture = new Texture(width, height, new TextureCreationInfo(true, true));
					texture.setOffscreenCall(true);
					
					OffscreenTextureManager.get().setTexture(offscreenTexture, texture);
				}
				
				// Each use here is matched by one release, either on the next reload above or in
				// checkOffscreenTexture.
				texture.use();
				offscreenTextureLoaded = true;
				
				// Drawing at 0,0 puts the content at the texture's top-left; the stored position
				// stays at 0,0 until recalculatePosition runs again.
				positionX = 0;
				positionY = 0;
				
				// onDraw runs between the start and end markers, and with staticUI set
				// registerOnDrawCall appends to offscreenCalls, so the batch is collected in draw
				// order.
				offscreenCalls.add(new GL20Calls.StartRenderingSpriteOffscreen(texture.getNativeResId()));
				
				onDraw();
				
				offscreenCalls.add(new GL20Calls.EndRenderingSpriteOffscreen());

				GL20CallManager.get().registerCalls(offscreenCalls, true);
				
				//次回使用のためオフスクリーン系の描画呼び出しリストは初期化します.
				//We initialize the drawing invocation list of offscreen system for the next use.
				offscreenCalls.clear();
				
				//このフレームで即時反映できるようにするためデータを更新.
				//Update data so that it can be immediately reflected in this frame.
				if(recalculateClippingMargins){
					// Computing clipping now means the first draw after load already has current
					// bounds and uniforms.
					recalculateClippingMargins();
				}
				
				SpriteBatch.get().setEnableDraw2D(enable2D);
			}else {
				//小さすぎるため静的描画を無効にします.
				//Too small for offscreen rendering; disable static UI.
				staticUI = false;
			}
		}
	}
	
	//オフスクリーン描画時に積まれる描画呼び出しのリスト.
	//Draw calls collected while rendering offscreen.
	protected List<MethodCall> offscreenCalls = new ArrayList<MethodCall>();

	private boolean offscreenTextureLoaded = false;
	
	/**
	 * Final, so every subclass draw uses one routing. With staticUI set a new call is appended to
	 * offscreenCalls; otherwise a call from DrawCallCacher is registered directly with
	 * GL20CallManager. The texture id and source rectangle both come from texUsageInf.
	 */
	public final void registerOnDrawCall(String batchProgram , TextureUsageInfGettable texUsageInf , int x , int y , float z , float angle , int centerx , int centery , float scalex , float scaley , List<Pair<Integer, Float>> extraUniform) {
		
		if(staticUI){
			//オフスクリーンではコールを即時反映させるため、Managerは使用せずにリストキャッシュのみ使用
			//For offscreens, only the list cache is used without using Manager to reflect the call immediately.
			offscreenCalls.add(new GL20Calls.BatchDraw2DSprite(batchProgram, texUsageInf.getUseTexture().getNativeResId(), texUsageInf.getClippingRect().getX() , texUsageInf.getClippingRect().getY() , texUsageInf.getClippingRect().width() , texUsageInf.getClippingRect().height(), x ,y, z, angle, centerx, centery, scalex, scaley , 0, extraUniform));
		}else {
			GL20CallManager.get().registerCall(DrawCallCacher.get().
					getBatchDraw2DSpriteCall(
							batchProgram, 
							texUsageInf.getUseTexture().getNativeResId(), 
							texUsageInf.getClippingRect().getX() ,
							texUsageInf.getClippingRect().getY() ,
							texUsageInf.getClippingRect().width() ,
							texUsageInf.getClippingRect().height(), 
							x ,
							y,
							z, 
							angle, 
							centerx, 
							centery, 
							scalex, 
							scaley , 
							0, 
							extraUniform));
		}
	}
	
	@Override
	public void unload() {
		// The hook runs first, then every child unloads and the list is cleared, so a later load
		// on this node visits no children; this component's own offscreen texture is released
		// last.
		onUnload();

		for (UIComponent comp : childs) {
			comp.unload();
		}

		synchronized (childs) { childs.clear(); }

		checkOffscreenTexture();
	}
	
	/**
	 * Releases only while this component holds a use, so a second call without a new load does
	 * nothing.
	 */
	protected void checkOffscreenTexture(){
		if (offscreenTextureLoaded){
			Texture tex = getOffscreenTexture();
			if (tex != null){
				tex.release();
				
				//完全に解放されたテクスチャは管理側からも削除します.
				//Remove the texture from the manager once it has been fully released.
				if (tex.getNativeResId() == -1){
					OffscreenTextureManager.get().removeTexture(offscreenTexture);
				}
				
				if (LogUtil.isEnable()){
					LogUtil.logi(this.getClass().getSimpleName(), "offscreenTexture getNativeResId()=" + tex.getNativeResId() + ", name=" + offscreenTexture);
				}
			}
			
			offscreenTextureLoaded = false;
		}
	}
	
	@Override
	public void update() {
		// The size is read on each pass, so children appended during the loop are still visited.
		// Hidden children are skipped through needsUpdate, and this component's onUpdate runs
		// after its children.
		for (int i = 0; i < childs.size(); i++) {
			UIComponent comp = childs.get(i);
			if (comp.needsUpdate()) {
				comp.update();
			}
		}
		onUpdate();
	}

	protected boolean recalculateClippingMargins = true;
	
	@Override
	public void draw() {
		// The flag is cleared before computing, and recalculateClippingMargins also refreshes
		// every descendant, so they skip their own recomputation in the same frame.
		if(isVisible()){
			int len;
			if(recalculateClippingMargins){
				//クリッピングマージン再計算
				recalculateClippingMargins = false;
				recalculateClippingMargins();
			}
			
			// Children draw before the cull test, so a parent culled off the clip area still draws
			// its children.
			len = childs.size();
			for (int i = 0; i < len; i++) {
				childs.get(i).draw();
			}
			
			//画面外はカリング.
			if(getXPosition() >= finalClipRight || getXPosition() + getWidth() <= finalClipLeft
					|| getYPosition() >= finalClipBottom || getYPosition() + getHeight() <= finalClipTop){
				
			} else {
				// Reached only when the bounds overlap the clip rectangle: with finalClipRight
				// 800, a component at x=790 is drawn and one at x=800 is culled. Order is
				// background, then static or normal content, then ornaments.
				onDrawBackground();
				
				//静的描画UIの場合は、オフスクリーンのテクスチャで代替.
				if(staticUI){
					onDrawStatic();
				} else {
					onDraw();
				}
				onDrawOrnaments();
			}

		}
	}
	
	/**
	 * クリッピングの再計算
	 */
	public void recalculateClippingMarginsReg(){
		recalculateClippingMargins = true;
	}
	
	/**
	 * A clipTopY of -1 means no clip has been set, and all four edges are then filled with
	 * full-screen values. screenOrientationChanged sets clipTopY back to -1, so after a rotation
	 * any earlier clip is replaced by the new screen size.
	 */
	public void recalculateClippingMargins(){
		recalculateClippingMargins = false;

		if(clipTopY == -1){
			//一度もクリッピングの設定を受けていないので初期値を代入.
			clipTopY = 0;
			clipLeftX = 0;
			clipRightX = VirtualManager.get().getScreenWidth();
			clipBottomY = VirtualManager.get().getScreenHeight();
		}
		
		// Each final edge intersects this component's own edge with every ancestor's: left and top
		// take the larger value and right and bottom the smaller, so an own right of 800 under a
		// parent with final right 600 gives 600.
		finalClipTop = getFinalClippingTopY();
		finalClipBottom = getFinalClippingBottomY();
		finalClipRight = getFinalClippingRightX();
		finalClipLeft = getFinalClippingLeftX();
		
		//マージンをシェーダー用に正規化.
		updateClipUniforms();
		
		// Runs after this node's own edges are settled, so each child's recursive getFinalClipping
		// calls read parent fields that are no longer -1.
		int len = childs.size();
		for (int i = 0; i < len; i++) {
			childs.get(i).recalculateClippingMargins();
		}
	}
	
	/**
	 * シェーダーに使用されるクリッピング情報を正規化.
	 * クリッピング座標が変更されるたびに呼び出します.
	 */
	protected final void updateClipUniforms(){
		// On a 800x1000 screen, ww is 400 and hh is 500: a top of 0 maps to 1.0 and a bottom of
		// 1000 to -1.0, while a left of 0 maps to -1.0 and a right of 800 to 1.0.
		float hh = VirtualManager.get().getScreenHeightHalf();
		float ww = VirtualManager.get().getScreenWidthHalf();
		
		//画面中心を原点とした-1～1の座標に変換(Y軸は反転)
		//Convert to coordinates from -1 to 1 around the screen center (Y axis inverted).
		float finalClipTopNorm = (finalClipTop - hh) / -hh;
		float finalClipBottomNorm = (finalClipBottom - hh) / -hh;
		float finalClipLeftNorm = (finalClipLeft - ww) / ww;
		float finalClipRightNorm = (finalClipRight - ww) / ww;
		
		relativeClipTop.setSecond(finalClipTopNorm);
		relativeClipBottom.setSecond(finalClipBottomNorm);
		relativeClipRight.setSecond(finalClipRightNorm);
		relativeClipLeft.setSecond(finalClipLeftNorm);
		
		// The four Pairs are added only once; later calls update them in place through setSecond,
		// so the list from getClippingUniforms always holds current values.
		if(clipUniforms.size() <= 0){
			clipUniforms.add(relativeClipTop);
			clipUniforms.add(relativeClipBottom);
			clipUniforms.add(relativeClipRight);
			clipUniforms.add(relativeClipLeft);
		}
	}
	
	/**
	 * recalculatePosition and inferXPosition use this scaled value, while getOriginalOffsetX
	 * returns the unscaled XML value.
	 */
	public int getOffsetX() {
		return VirtualManager.get().getScaleInt(offsetX);
	}

	/**
	 * スケール前のOffsetXを返します
	 */
	public int getOriginalOffsetX(){
		return offsetX;
	}

	public int getOffsetY() {
		return VirtualManager.get().getScaleInt(offsetY);
	}

	/**
	 * スケール前のOffsetYを返します
	 */
	public int getOriginalOffsetY(){
		return offsetY;
	}

	/**
	 * Recomputes the position of this whole subtree at once, reading the parent's current
	 * position.
	 */
	public void setOffsetX(final int offset) {
		this.offsetX = offset;
		recalculatePosition();
	}

	public void setOffsetY(final int offset) {
		offsetY = offset;
		recalculatePosition();

	}

	public void setOffset(final int ox, final int oy) {
		offsetX = ox;
		offsetY = oy;
		recalculatePosition();
	}

	public int getContentWidth() {
		return getWidth();
	}

	public int getContentHeight() {
		return getHeight();
	}

	/**
	 * At position 100,100 with size 50x20 and a scaled expansion of 10, a point hits for x from 90
	 * to 160 and y from 90 to 130, both ends included.
	 */
	public boolean containsXY(int x, int y) {
		final int checkTouchExpansionX = getTouchExpansionX();
		final int checkTouchExpansionY = getTouchExpansionY();
		
		int addW = getWidth();
		int addH = getHeight();
		int posLeftX = getXPosition();
		int posLeftY = getYPosition();
		
		return x >= posLeftX - checkTouchExpansionX &&
				x <= posLeftX + addW + checkTouchExpansionX &&
				y >= posLeftY - checkTouchExpansionY &&
				y <= posLeftY + addH + checkTouchExpansionY;
	}

	@Override
	public void setVisible(boolean visible) {
		// The hook runs before the field changes, so inside onSetVisible isVisible() still returns
		// the old value.
		onSetVisible(visible);
		this.visible = visible;
	}

	
	@Override
	public void screenOrientationChanged(ScreenOrientationMode targetOrientation) {

		// Children are handled first, then this component's resize check, the clip reset and the
		// hook. The reset takes effect the next time clipping is recalculated.
		for (UIComponent comp : childs) {
			comp.screenOrientationChanged(targetOrientation);
		}

		resizeDataCheck(targetOrientation);

		clipTopY = -1;

		onScreenOrientationChanged(targetOrientation);
	}

	/**
	 * 画面回転時とXMLプロパティ設定後に呼び出されるメソードです.<br>
	 * リサイズ情報の適用が必要な場合は継承して追記をします.
	 * Hook called on screen rotation and after XML properties are set.<br>
	 * Override to apply resize information.
	 * @param _orientationMode
	 */
	protected void resizeDataCheck(ScreenOrientationMode _orientationMode){
	}
	
	/**
	 * サイズに関するリサイズ情報を適用するためのメソードです.<br>
	 * 基底クラスでは何も行いません.
	 * Hook for applying size-related resize information; does nothing by default.
	 * @param _resizeData
	 */
	protected void resizeDataSizeCheck(UIResizeData _resizeData){
		
	}

	/**
	 * XMLヘッダーの読み込み終了時に、UIParserから発行されます.
	 */
	public void notifyOnXmlPropertiesSet(UIParser parser) {
		
		// Children are notified first, so a parent's onXmlPropertiesSet runs after every
		// descendant has applied its resize data.
		for (UIComponent comp : childs){
			comp.notifyOnXmlPropertiesSet(parser);
		}
		
		resizeDataCheck(ScreenOrientationManager.get().getScreenOrientationMode());
		
		onXmlPropertiesSet(parser);
	}

	public void setActive(boolean _active) {
		this.active = _active;
	}

	/**
	 * Changes direct children only; this component's own visibility stays as it is.
	 */
	public void setContentVisible(boolean _visible) {
		for (UIComponent comp : childs) {
			comp.setVisible(_visible);
		}
	}

	/**
	 * Returns false for hidden components, so update skips them together with their subtree.
	 */
	public boolean needsUpdate(){
		return visible;
	}

	public void onGoldTreeRemoved(){
		
	}
	
	/**
	 * Neither addSubUI nor setSubUI calls this hook.
	 */
	public abstract void onChildAdded(UIComponent _child);

	protected abstract void onLoad();

	protected abstract void onUnload();

	protected abstract void onUpdate();

	protected abstract void onDraw();

	protected abstract void onSetVisible(boolean _visible);
	
	protected abstract void onScreenOrientationChanged(ScreenOrientationMode _screenOrientationMode);

	protected abstract void onXmlPropertiesSet(UIParser _parser);

	boolean visible = true;
	boolean active = true;

	/**
	 * 画面座標でのクリッピング範囲です.
	 * Clipping bounds in screen coordinates.
	 */
	protected int clipTopY = -1;
	/**
	 * The value -1 marks an edge as not yet set; recalculateClippingMargins tests only clipTopY
	 * and then replaces all four.
	 */
	protected int clipBottomY = -1;
	protected int clipRightX = -1;
	protected int clipLeftX = -1;
	protected int finalClipTop;
	protected int finalClipBottom;
	protected int finalClipRight;
	protected int finalClipLeft;
	/**
	 * The integer key in each pair is 0 for top, 1 for bottom, 2 for right and 3 for left, and the
	 * float holds the normalized edge written by updateClipUniforms.
	 */
	protected Pair<Integer, Float> relativeClipTop = new Pair<Integer, Float>(0, 0.0f);
	protected Pair<Integer, Float> relativeClipBottom = new Pair<Integer, Float>(1, 0.0f);
	protected Pair<Integer, Float> relativeClipRight = new Pair<Integer, Float>(2, 0.0f);
	protected Pair<Integer, Float> relativeClipLeft = new Pair<Integer, Float>(3, 0.0f);
	private List<Pair<Integer, Float>> clipUniforms = new ArrayList<Pair<Integer, Float>>();

	/**
	 * シェーダー用に正規化されたクリッピング情報を返します.
	 * Returns the clipping bounds normalized for the shader.
	 */
	public List<Pair<Integer, Float>> getClippingUniforms(){
		return clipUniforms;
	}

	/**
	 * Reads ancestors' raw clip fields recursively, so the result is right only once each ancestor
	 * has replaced its -1 defaults; recalculateClippingMargins ensures that by handling a parent
	 * before its children.
	 */
	protected int getFinalClippingRightX(){
		if(getParent() == null) return clipRightX;
		return Math.min(clipRightX, getParent().getFinalClippingRightX());
	}

	protected int getFinalClippingBottomY(){
		if(getParent() == null)  return clipBottomY;
		return Math.min(clipBottomY, getParent().getFinalClippingBottomY());
	}

	protected int getFinalClippingLeftX(){
		if(getParent() == null)  return clipLeftX;
		return Math.max(clipLeftX, getParent().getFinalClippingLeftX());
	}

	protected int getFinalClippingTopY(){
		if(getParent() == null)  return clipTopY;
		return Math.max(clipTopY, getParent().getFinalClippingTopY());
	}

	/**
	 * These setters do not flag a recalculation; the value reaches the finalClip fields and
	 * uniforms only after recalculateClippingMarginsReg or recalculateClippingMargins.
	 */
	public void setClipTopY(int _clipTopY) {
		this.clipTopY = _clipTopY;
	}

	public void setClipBottomY(int _clipBottomY) {
		this.clipBottomY = _clipBottomY;
	}

	public void setClipRightX(int _clipRightX) {
		this.clipRightX = _clipRightX;
	}

	public void setClipLeftX(int _clipLeftX) {
		this.clipLeftX = _clipLeftX;
	}
	//-----タッチ範囲系-----
	//-----touch area system-----
	/**
	 * タッチ範囲の拡張量(スケール前)を設定します
	 * @param _touchExpansionX expansion on the X axis
	 * @param _touchExpansionY expansion on the Y axis
	 */
	public void setTouchExpansion(int _touchExpansionX, int _touchExpansionY) {
		this.touchExpansionX = _touchExpansionX;
		this.touchExpansionY = _touchExpansionY;
	}

	/**
	 * 画面に合わせてスケールされたタッチ範囲の拡張量を取得します
	 */
	public int getTouchExpansionX(){
		return VirtualManager.get().getScaleInt(this.touchExpansionX);
	}

	public int getTouchExpansionY(){
		return VirtualManager.get().getScaleInt(this.touchExpansionY);
	}
	
	/**
	 * クリッピングが設定されていて、かつUIがクリッピング範囲からはみ出しているかを返します.
	 */
	public boolean isClippingRequired(){
		// A clip covering the whole screen always gives false. With a final clip of x 0 to 600, a
		// component at x=550 with width 100 reaches 650 and gives true.
		boolean clipSet = !(finalClipTop <= 0 && finalClipLeft <= 0 && finalClipBottom >= VirtualManager.get().getScreenHeight() && finalClipRight >= VirtualManager.get().getScreenWidth());
		boolean notInsideClipRegion = !(getXPosition() >= finalClipLeft && getXPosition() + getWidth() <= finalClipRight && getYPosition() >= finalClipTop && getYPosition() + getHeight() <= finalClipBottom);
		return clipSet && notInsideClipRegion;
	}
	
	/**
	 * Same test as above but against a caller-given position, for drawing somewhere other than the
	 * stored position.
	 */
	public boolean isClippingRequired(int _final_xpos , int _final_ypos){
		boolean clipSet = !(finalClipTop <= 0 && finalClipLeft <= 0 && finalClipBottom >= VirtualManager.get().getScreenHeight() && finalClipRight >= VirtualManager.get().getScreenWidth());
		boolean notInsideClipRegion = !(_final_xpos >= finalClipLeft && _final_xpos + getWidth() <= finalClipRight && _final_ypos >= finalClipTop && _final_ypos + getHeight() <= finalClipBottom);
		return clipSet && notInsideClipRegion;
	}
	
	public boolean isVisible(){
		return visible;
	}

	public boolean isActive(){
		return active;
	}

	/**
	 * UI情報を初期化します.
	 */
	public void reset(){
		//子をリセットします.
		for (UIComponent child : childs){
			// Children reset before this component's onReset runs.
			child.reset();
		}
		
		onReset();
	}
	
	/**
	 * 派生系のリセットを呼び出します.
	 */
	protected abstract void onReset();

	/**
	 * Makes a full copy by writing and reading object streams, so unlike the copy constructor
	 * every serializable field, including private caches and the loaded-texture flag, carries
	 * over. Any exception is logged and null is returned.
	 */
	public Object deepClone() {
		ObjectOutputStream oos = null;
		ObjectInputStream ois = null;
		Object ret = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(this);

			ois = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
			ret = ois.readObject();

		} catch (Exception e) {
			if (LogUtil.isEnable()){
				LogUtil.loge(this.getClass().getSimpleName(), "UIComponent.deepClone() e = " + e);
			}
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (ois != null) {
					ois.close();
				}
			} catch (IOException e) {
			}
		}
		return ret;
	}

	/**
	 * Logs one line per component, indenting each level by three more spaces.
	 */
	public void printTrace(int indent) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < indent; i++) {
			buf.append(' ');
		}
		final String indstr = buf.toString();

		if (LogUtil.isEnable()){
			LogUtil.logi("UITrace", indstr + this.getClass().getSimpleName() + " name=" + name + " X=" + this.getXPosition() + " Y=" + this.getYPosition() + " W=" + getWidth() + " H=" + getHeight());
		}

		for (UIComponent uiv : getChilds()) {
			uiv.printTrace(indent + 3);
		}
	}

	public void printTraceSimple(int indent) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < indent; i++) {
			buf.append(' ');
		}
		final String indstr = buf.toString();

		if(LogUtil.isEnable()){
			LogUtil.logi("UITrace", indstr + this.getClass().getSimpleName() + " name=" + name);
		}

		for (UIComponent uiv : getChilds()) {
			uiv.printTraceSimple(indent + 3);
		}
	}

	/**
	 * These default hooks do nothing; draw calls them in the order background, static content and
	 * ornaments.
	 */
	protected void onDrawBackground() {

	}
	protected void onDrawStatic() {

	}
	protected void onDrawOrnaments() {

	}
	
	/**
	 * UIのタッチ情報確認用デバッグメソードです.
	 */
	public void drawContainsDebugDraw(String spriteProgram ,List<Pair<Integer, Float>> extraUniform){
		// Uses the same cull test as draw, then outlines the touch area half a unit behind zValue.
		// The expansion applies on both sides, so a width of 50 with expansion 10 draws 70 wide.
		if(getXPosition() >= finalClipRight || getXPosition() + getWidth() <= finalClipLeft
				|| getYPosition() >= finalClipBottom || getYPosition() + getHeight() <= finalClipTop){
			
		} else {
			
			final int checkTouchExpansionX = getTouchExpansionX();
			final int checkTouchExpansionY = getTouchExpansionY();
			SpriteBatch.get().drawRect(
					spriteProgram ,  getXPosition() - checkTouchExpansionX , getYPosition() - checkTouchExpansionY , zValue - 0.5f , checkTouchExpansionX * 2 + getWidth() , checkTouchExpansionY * 2 + getHeight(), extraUniform
			);
		}
	}
}
