/*
 * Renders a character and holds the resources it draws with: a main mesh, its render settings and
 * current animation, an alternate bowHuman mesh with its own settings, and an optional name
 * sprite. onPrepare calls use on each present resource and onDisprepare calls release on the same
 * fields, so whatever the fields hold at release time is what gets released. Each frame onUpdate
 * lets the remote controller and the name sprite update. onDraw passes the current animation to
 * the render settings, draws either the main mesh or bowHuman, and then draws the name sprite.
 */
package com.veldevo.mmoframework.character;

import com.veldevo.mmoframework.character.animation.Animation;
import com.veldevo.mmoframework.character.animation.CurrentAnimationGettable;
import com.veldevo.mmoframework.gl3d.mesh.BaseMesh;
import com.veldevo.mmoframework.gl3d.mesh.MeshRenderMode;
import com.veldevo.mmoframework.gl3d.mesh.OneLayerMesh;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.gl3d.view.smoother.VectorSmoother;
import com.veldevo.mmoframework.online.RemoteCharacterController;
import com.veldevo.mmoframework.online.remocon.CharacterRemoCon;
import com.veldevo.mmoframework.rendersettings.RenderSettings;
import com.veldevo.mmoframework.ui.goldtree.component.LoadableSpriteView;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.MersenneTwisterFast;
import com.veldevo.utils.Vector3F;
import com.google.j2objc.annotations.Weak;

/**
 * View part of the character object
 */
public abstract class CharacterView extends PreparableView implements  CurrentAnimationGettable {



    private float maxMoveSpeed = 5;
    /**
     * Declared after maxMoveSpeed, so it starts at the same 5.
     */
    private float currentSpeed = maxMoveSpeed;

    private boolean shadowVisible = false;

    private CharacterRemoCon remocon;
    private LoadableSpriteView visualInterface;

    OneLayerMesh characterMesh;
    RenderSettings renderSettings;
    Animation currentAnimation;
    private BaseMesh bowHuman;
    private RenderSettings bowHumanRS;
    /**
     * Starts true, so onDraw shows bowHuman instead of the main mesh until setDrawBowHuman(false)
     * is called.
     */
    private boolean drawBowHuman = true;

    private float distFromPlayerSquared = 0;

    @Weak
    private Character parentCharacter;
    
    private Vector3F diffWithEnemy;
    
    private long addStartTime = 0;
	private boolean modelJustAppeared;
    
    RemoteCharacterController remoteCharacterController;

    public CharacterView(OneLayerMesh mesh, RenderSettings rs) {
        this.characterMesh = mesh;
        this.renderSettings = rs;
        // Random animation start offset, fixed for this view's lifetime and used only when the
        // int-key overload of setCurrentAnimationAndPlay gets key 10001.
        this.addStartTime = getAddStartTime();
    }
    
    public boolean isModelJustAppeared() {
		return modelJustAppeared;
	}
    
    public void setModelJustAppeared(boolean modelJustAppeared) {
		this.modelJustAppeared = modelJustAppeared;
	}

    private long getAddStartTime() {
        // Seeded with the current millisecond time; nextInt(11) gives 0 to 10, so the offset is
        // one of 0, 100, ... 1000, for example 7 gives 700.
        MersenneTwisterFast random = new MersenneTwisterFast((System.currentTimeMillis()));
        int num = random.nextInt(11);
        return num * 100;
    }
    
    public void setRotSmoother(VectorSmoother rotSmoother) {
		this.rotSmoother = rotSmoother;
	}
    public VectorSmoother getRotSmoother() {
		return rotSmoother;
	}
    
    @Override
    public void onPrepare() {
        if (characterMesh != null) {
            characterMesh.use();
        }
        // Mrf use happens only when both the render settings and their Mrf are present;
        // onDisprepare releases under the same condition.
        if (this.getRenderSettings() != null && this.getRenderSettings().getUseMrf() != null) {
            this.getRenderSettings().getUseMrf().use();
        }
        if (bowHuman != null) {
            bowHuman.use();
        }
        if (bowHumanRS != null && bowHumanRS.getUseMrf() != null) {
            bowHumanRS.getUseMrf().use();
        }

        // The name sprite loads its texture here and unloads it in onDisprepare.
        if (visualInterface != null) {
            visualInterface.load();
        }
    }

    @Override
    public void onDisprepare() {
        // Releases the objects the fields hold now; a mesh swapped in with setCharacterMesh after
        // onPrepare is the one released.
        if (characterMesh != null) {
            characterMesh.release();
        }
        if (this.getRenderSettings() != null && this.getRenderSettings().getUseMrf() != null) {
            this.getRenderSettings().getUseMrf().release();
        }
        if (bowHuman != null) {
            bowHuman.release();
        }
        if (bowHumanRS != null && bowHumanRS.getUseMrf() != null) {
            bowHumanRS.getUseMrf().release();
        }

        if (visualInterface != null) {
            visualInterface.unload();
        }
    }

    public void setRemoteCharacterController(RemoteCharacterController remoteCharacterController) {
        this.remoteCharacterController = remoteCharacterController;
    }

    public RemoteCharacterController getRemoteCharacterController() {
        return remoteCharacterController;
    }

    private boolean updateRemoteCharacter = true;
	private VectorSmoother rotSmoother=null;

    public void setUpdateRemoteCharacter(boolean update) {
        updateRemoteCharacter = update;
    }

    @Override
    public void onUpdate() {
        // Remote movement can be paused with setUpdateRemoteCharacter(false) while the name sprite
        // keeps updating.
        if (this.remoteCharacterController != null && updateRemoteCharacter) {
            this.remoteCharacterController.update(this);
        }

        if (visualInterface != null) {
            visualInterface.update();
        }
    }

    @Override
    public void onDraw() {
    	// renderSettings must be non-null here, since the animation is set on it before any null
    	// check.
    	this.renderSettings.setAnimation(currentAnimation);
        if (characterMesh != null) {
            // bowHuman is drawn when the flag is set or no main mesh exists; the main mesh uses
            // the adjusted position and, when a rotation smoother is set, its output instead of
            // the raw rotation.
            if (drawBowHuman) {
                drawBowHuman();
            } else {
                characterMesh.draw(this.renderSettings, this.getAdjustedPosition(), rotSmoother!=null?rotSmoother.run(this):this.getRotation(), getScale(),
                        true,MeshRenderMode.Default);
            }
        } else {
            drawBowHuman();
        }

        if (visualInterface != null) {
           visualInterface.draw();
        }
    }
    /**
     * Same as onDraw, but passes the extra uniform indices and values to the main mesh; bowHuman
     * is drawn without them.
     */
    public void onDraw(int[]passUniformIndices,float[]values) {
    	this.renderSettings.setAnimation(currentAnimation);
        if (characterMesh != null) {
            if (drawBowHuman) {
                drawBowHuman();
            } else {
                characterMesh.draw(this.renderSettings,passUniformIndices,values, this.getAdjustedPosition(), rotSmoother!=null?rotSmoother.run(this):this.getRotation(), getScale(),
                        true,MeshRenderMode.Default);
            }
        } else {
            drawBowHuman();
        }

        if (visualInterface != null) {
           visualInterface.draw();
        }
    }


    /**
     * ぼうや描画する関数
     */
    private void drawBowHuman() {
        // Draws nothing unless the mesh, its render settings and their Mrf are all present; unlike
        // the main mesh it uses the unadjusted position.
        if (bowHuman != null && bowHumanRS != null && bowHumanRS.getUseMrf() != null) {
            bowHuman.draw(bowHumanRS, this.getPosition(),rotSmoother!=null?rotSmoother.run(this):this.getRotation(), this.getScale());
        }
    }


    public void recalculateBowHuman() {
    }

    public void setParentCharacter(Character parentChar) {
        parentCharacter = parentChar;
    }

    public Character getParentCharacter() {
        return parentCharacter;
    }

    public abstract boolean skipBroadcastMove();

    public void setMaxMoveSpeed(float moveSpeed) {
        // Setting the maximum also resets the current speed to it.
        maxMoveSpeed = moveSpeed;
        this.setCurrentSpeed(maxMoveSpeed);
    }

    public float getMaxMoveSpeed() {
        return maxMoveSpeed;
    }

    public CharacterRemoCon getRemocon() {
        // Logs when no remocon is set but still returns null, so callers must handle it.
        if (remocon == null && LogUtil.isEnable()) {
            LogUtil.loge("CharacterView", "REMCON has not been set in model " + this.getModelName() + ".  Please call setRemocon()");
        }
        return remocon;
    }

    public void setRemocon(CharacterRemoCon remocon) {
        this.remocon = remocon;
    }

    @Override
    public void onSetVisible(boolean visible) {
        // Shadow visibility always follows view visibility; for a CharVIName sprite the call has
        // no effect while its texture is unloaded.
        this.setShadowVisible(visible);

        if (visualInterface != null) {
            visualInterface.setVisible(visible);
        }
    }

    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
    }

    public boolean isShadowVisible() {
        return shadowVisible;
    }

    /**
     * Takes a CharVIName but stores it as the general LoadableSpriteView that the lifecycle
     * methods call.
     */
    public void setVisualInterface(CharVIName vi) {
        this.visualInterface = vi;
    }

    public LoadableSpriteView getVisualInterface() {
        return visualInterface;
    }

    public String getModelName() {
        return this.characterMesh == null ? "NO_MESH" : this.characterMesh.getModelName();
    }

    public OneLayerMesh getCharacterMesh() {
        return characterMesh;
    }

    public void setCharacterMesh(OneLayerMesh cm) {
    	this.characterMesh = cm;
    }

    public void setRenderSettings(RenderSettings rs) {
        this.renderSettings = rs;
    }

    public RenderSettings getRenderSettings() {
        return this.renderSettings;
    }
    
    @Override
    public Animation getCurrentAnimation() {
        return currentAnimation;
    }

    public void setCurrentAnimation(Animation currentAnimation) {
        this.currentAnimation = currentAnimation;
    }
    
    public void setCurrentAnimationAndPlay(Animation currentAnimation, Animation.ANIM_TYPE anim_type) {
    	setCurrentAnimationAndPlay(currentAnimation, anim_type, 0);
    }
    
    /**
     * An int key only chooses the offset: 10001 plays from this view's random start offset, and
     * any other value plays from 0. Passing a long instead selects the overload below, which uses
     * the value as the offset itself.
     */
    public void setCurrentAnimationAndPlay(Animation currentAnimation, Animation.ANIM_TYPE anim_type, int key)
    {
		if(key == 10001)
		{
			setCurrentAnimationAndPlay(currentAnimation, anim_type, addStartTime);
		}
		else
		{
			setCurrentAnimationAndPlay(currentAnimation, anim_type, 0L);
		}
    }

    public void setCurrentAnimationAndPlay(Animation currentAnimation, Animation.ANIM_TYPE anim_type, long addStartTime) {
        this.currentAnimation = currentAnimation;
        if (currentAnimation != null) {
            // Rewinds before playing, so setting the same animation again restarts it.
            currentAnimation.rewind();
            currentAnimation.play(anim_type, addStartTime);
        }
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(float currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    protected BaseMesh getBowHuman() {
        return bowHuman;
    }

    protected void setBowHuman(BaseMesh bowHuman) {
        this.bowHuman = bowHuman;
    }

    protected RenderSettings getBowHumanRS() {
        return bowHumanRS;
    }

    protected void setBowHumanRS(RenderSettings bowHumanRS) {
        this.bowHumanRS = bowHumanRS;
    }

    public void setDrawBowHuman(boolean drawBowHuman) {
        this.drawBowHuman = drawBowHuman;
    }

    public float getDistFromPlayerSquared() {
        return distFromPlayerSquared;
    }

    protected void setDistFromPlayerSquared(float distToPlayer) {
        this.distFromPlayerSquared = distToPlayer;
    }

    public boolean isBowHuman() {
        // Reports the draw flag, not whether a bowHuman mesh is actually set.
        return drawBowHuman;
    }

    public void stopCurrentAnimation() {
    	if(currentAnimation != null) {
        	currentAnimation.stop();
    	}
    }
    public void replayCurrentAnimation() {
    	if(currentAnimation != null) {
    		currentAnimation.replay();
    	}
    }

    public void onNotifyPositionChanged() {
    }

	public boolean releaseCharacterMesh() {
		// Returns true only when a mesh was released; afterwards getModelName reports NO_MESH and
		// onDraw falls back to bowHuman.
		boolean result = false;
		
		if (characterMesh == null) {
			result = false;
		} else {
			characterMesh.release();
			characterMesh = null;
			result = true;
		}
		
		return result;
	}

	public void setDiffWithEnemy(Vector3F pos) {
		diffWithEnemy = pos;
	}
	public Vector3F getDiffWithEnemy() {
		return diffWithEnemy;
	}

}
