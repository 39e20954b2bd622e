/*
 * Holds one scene: a camera, a focus point that follows the camera from the start, a fader and a
 * list of actors. All of them reach the optional listener through this world and skip notification
 * when it is null.
 */
package com.veldevo.nks.engine.nks3d;

import java.util.ArrayList;

public class NK3DWorld {
	
	/**
	 * Default factory used by the public constructor; it builds a plain NKCamera.
	 */
	private static CameraFactory cameraFactory=new CameraFactory(){
		@Override
		protected NKCamera create(NK3DWorld parent) {
			return new NKCamera(parent);
		}
	};
	protected final NKCamera camera;					//カメラインタフェース
	protected final NKCameraFocus cameraFocus;	//注視対象
	protected final NKFader fader=new NKFader(this);	//フェーダー
	
	private final ArrayList<NKActor> actors=new ArrayList<NKActor>();
	
	protected final NK3DListener listener;

	
	public static abstract class CameraFactory{
		protected abstract NKCamera create(NK3DWorld parent);
		protected CameraFactory() { }
	}
	

	/**
	 * Subclasses pass their own factory to supply a different camera type.
	 */
	protected NK3DWorld(NK3DListener l,CameraFactory factory){
		listener=l;
		// The camera must exist before the focus is built, because the focus constructor fetches
		// it from this world in order to follow it.
		camera=factory.create(this);
		cameraFocus=new NKCameraFocus(this);
	}
	
	public NK3DWorld(NK3DListener l){
		this(l,cameraFactory);
	}
	
	public NKCamera getCamera(){
		return camera;
	}
	
	public NKCameraFocus getCameraFocus() {
		return cameraFocus;
	}
	
	public NKFader getFader(){
		return fader;
	}
	
	/**
	 * Returns the live list; actors added to it are the ones getActor searches.
	 */
	public ArrayList<NKActor> getActors(){
		return actors;
	}

	public NK3DListener getListener() {
		return listener;
	}

	/**
	 * Linear search that returns the first actor whose id matches, or null when none does.
	 */
	public NKActor getActor(String id){
		for(NKActor i:actors){
			if(i.getId().equals(id)) return i;
		}
		return null;
	}
	
}
