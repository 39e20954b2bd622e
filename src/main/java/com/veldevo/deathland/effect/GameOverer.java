/*
 * Runs the game-over sequence as a per-frame state machine on one shared instance. setGameOver
 * records a callback and restarts at GET_OUT_UI. Each update then moves through UI exit and camera
 * setup, a fade that raises uniform 0 to 0.5, a darken that lowers uniform 1 from 1 to 0.25, and
 * finally text shown through SynthesizerFontEffect. When the text finishes, a wipe ends the quest
 * and returns to the lobby, resets this object and runs the callback. From FADE_OUT onward, draw
 * renders a full-screen fader rectangle with the four shared uniforms.
 */
package com.veldevo.deathland.effect;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.audio.SoundEffects;
import com.veldevo.deathland.character.ai.DummyPlayerAIUtil;
import com.veldevo.deathland.character.player.DLCharacterView;
import com.veldevo.deathland.character.player.DLPlayerCharacter;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.online.login.LoginManager;
import com.veldevo.deathland.quest.BotManager;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestContinueManager;
import com.veldevo.deathland.scenario.WipeInListener;
import com.veldevo.deathland.scenario.WipeManager;
import com.veldevo.deathland.system.SystemProperties;
import com.veldevo.deathland.ui.goldtree.UIBlurHelper;
import com.veldevo.deathland.userdata.SuggestionManager;
import com.veldevo.mmoframework.character.CharacterView;
import com.veldevo.mmoframework.character.PlayerCharacter;
import com.veldevo.mmoframework.debug.DebugCameraManager;
import com.veldevo.mmoframework.gl3d.ShaderManager;
import com.veldevo.mmoframework.gl3d.camera.Camera;
import com.veldevo.mmoframework.gl3d.camera.CameraManager;
import com.veldevo.mmoframework.gl3d.camera.PointAutoRotCamera;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.ui.goldtree.UIComeInManager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * ゲームオーバー実行クラス。
 * 
 * ゲームオーバー時の演出を実行する。
 */
public class GameOverer {
	
	/**
	 * End value of uniform 0, reached when FADE_OUT completes.
	 */
	private static final float ALPHA_MAX = 0.5f;
	/**
	 * End value of uniform 1, reached when DARKEN completes.
	 */
	private static final float RED_MIN = 0.25f;
	private static final String FADE_SHADER = ShaderManager.getShaderName("fader", "fader");
	
	/**
	 * Created eagerly; get always returns this instance.
	 */
	private static GameOverer self = new GameOverer();
	
	private boolean isGameOver = false;
	private Runnable runAfterTouch;
	/**
	 * Each of the four pairs holds its own index and a value. The whole list goes to drawRect
	 * every frame, so position i must carry index i.
	 */
	private List<Pair<Integer, Float>> uniforms = new ArrayList<Pair<Integer, Float>>();
    private STATE state = STATE.GET_OUT_UI;
    private long startTime = 0;
	
	/**
	 * Copied into the uniforms on every setGameOver, so each game over starts from the same
	 * values.
	 */
	private final float[] initColor = { 0.0f, 1.0f, 0, 0 };

    private static final int ADD_LAST_SHOW_SEC = 2000; // 最後の文字を表示してから追加で表示を続ける時間(ms)

    private static final float CAMERA_DISTANCE = 5.1f;
    private static final float CAMERA_ANGLE_Y = 90.0f;
    /**
     * Added to the follow distance on every update call, so the pull-back speed follows the frame
     * rate.
     */
    private static final float CAMERA_ANIM_DISTANCE = 0.02f; // 引いていく
    private static final float CAMERA_START_ANGLE_X = -90;
    /**
     * Degrees added to the camera angle on every update call.
     */
    private static final float CAMERA_ANIM_ANGLE_X = 0.75f; // 毎フレームの回転量
    private boolean rotateCamera = false;

    /**
     * Durations are in milliseconds, and -1 marks a state that ends on another condition.
     * Declaration order matters, because draw compares ordinals against FADE_OUT.
     */
    private static enum STATE {
        GET_OUT_UI(0), // UI退場
        FADE_OUT(500),
        WAIT(1000),
        DARKEN(1000),

        SHOW_TEXT(-1),
        END(-1);

        private final int duration;

        private STATE(int time){
            this.duration = time;
        }
    }

	public static GameOverer get(){
		return self;
	}
	
	private GameOverer(){
		for( int i = 0; i < 4; ++i ) {
			uniforms.add(new Pair<Integer, Float>(Integer.valueOf(i), Float.valueOf(0)));
		}
	}
	
	public void setGameOver(Runnable runAfterTouch){
		this.runAfterTouch = runAfterTouch;
		isGameOver = true;
        rotateCamera = false;

        // キャラの動きを止めるのみ
        stopSpirit();

        DummyPlayerAIUtil.resetTAI();

		SuggestionManager.get().setLose(true);
		QuestContinueManager.get().setLose(true);
		
		boolean isSolo = SuggestionManager.get().isSolo();
		SuggestionManager.get().setSolo(isSolo);
		
		for(int i=0; i<initColor.length; ++i){
			// Restores all four uniforms, including the two the fade phases change, so values from
			// an earlier run do not carry over.
			uniforms.get(i).setSecond(initColor[i]);
		}
		state = STATE.GET_OUT_UI;
        startTime = System.currentTimeMillis();
	}

    private void stopSpirit(){
        PlayerCharacter playerCharacter = User.getLocalUser().getPlayingCharacter();
        if (playerCharacter == null){return;}

        DLCharacterView view = (DLCharacterView) playerCharacter.getContentView();
        if (view == null){return;}

        view.stopAIForCurrentSpirit();
    }

	public void reset() {
        isGameOver = false;
        rotateCamera = false;
        SynthesizerFontEffect.get().reset();
        state = STATE.GET_OUT_UI;
        startTime = 0;
    }
	
	public void update() {
		switch(state) {
            case GET_OUT_UI:
                onGetOutUI();
                break;
			case FADE_OUT:
				onFadeOut();
				break;
			case DARKEN:
                onDarken();
				break;
			case SHOW_TEXT:
                onShowText();
				break;
            default:
                break;
		}

        if(rotateCamera){
            updateCamera();
        }
	}

    private void onGetOutUI(){
        UIBlurHelper.get().fadeOutInstant(null);
        UIComeInManager.get().getOutAllTopUI();

        // 死亡ジングル再生
        PlatformFactory.get().getSEManager().playJingle(SoundEffects.PLAYER_DEATH);

        // カメラを死亡したプレイヤーに向けていく
        Camera camera = CameraManager.get().getCurrentCamera();
        if(camera != null && camera instanceof PointAutoRotCamera){
            DLPlayerCharacter playerCharacter = (DLPlayerCharacter) User.getLocalUser().getPlayingCharacter();
            CharacterView view = playerCharacter.getContentView();
            PointAutoRotCamera parCamera = (PointAutoRotCamera) camera;

            // Adding 180 turns the camera to face the character; for example, a view rotation of
            // 30 gives 210, and the starting angle becomes -90 + 210 = 120.
            float camRotX = view.getRotation().getX() + 180.0f; // キャラがこっち向くように

            double viewRotXRad = Math.toRadians(view.getRotation().getX());
            float sinXZ = (float)Math.sin(viewRotXRad);
            float cosXZ = (float)Math.cos(viewRotXRad);

            // Half of the character's height for its gender, scaled by the view's X scale. offX
            // and offZ push the camera target this distance along the facing direction; a rotation
            // of 0 gives offX 0 and offZ equal to the half height.
            float characterHeightHalf = 0.5f * DeathlandConstantResources.characterHeight[playerCharacter.getGender()][0] * view.getScale().getX();
            float offX = sinXZ * characterHeightHalf;
            float offZ = cosXZ * characterHeightHalf;

            parCamera.instantReset();
            parCamera.setAutoSwitch(false);
            parCamera.setFollowView(view, CAMERA_DISTANCE, CAMERA_ANGLE_Y, false);
            parCamera.setRotXZAngle(CAMERA_START_ANGLE_X + camRotX);
            parCamera.getPosOffset().set(offX, 0, offZ);

            // Stays true until reset, so updateCamera keeps orbiting and pulling back through all
            // later states.
            rotateCamera = true;
        }

        state = STATE.FADE_OUT;
        startTime = System.currentTimeMillis();
    }

    private void updateCamera(){
        // カメラの更新を直接する
        Camera camera = CameraManager.get().getCurrentCamera();
        if(camera != null && camera instanceof PointAutoRotCamera){
            PointAutoRotCamera parCamera = (PointAutoRotCamera) camera;
            parCamera.setRotXZAngle(parCamera.getRotXZAngle() + CAMERA_ANIM_ANGLE_X);
            parCamera.incFollowViewDistance(CAMERA_ANIM_DISTANCE);
            // The camera is stepped directly here instead of by its own update path, and
            // setCameraUpdated records that the step happened.
            DebugCameraManager.get().update();
            parCamera.update();
            CameraManager.get().setCameraUpdated(true);
        }
    }

	private void onFadeOut(){
		final long curTime = System.currentTimeMillis();
		// Elapsed time is measured from startTime and cast to int.
		final int elapsed = (int)(curTime - startTime);
		
		final float alpha;
		if(elapsed < state.duration) {
			// Rises linearly; for example, 250 ms into the 500 ms fade gives 0.5 × 250 / 500 =
			// 0.25.
			alpha = ALPHA_MAX * elapsed / state.duration;
		} else {
			alpha = ALPHA_MAX;
			
			// Advancing by the duration, not resetting to now, carries any overshoot into the next
			// phase; an update arriving at 520 ms starts DARKEN with 20 ms already elapsed.
			startTime += state.duration;
			// Moves straight on to DARKEN.
			state = STATE.DARKEN;
		}
		
		uniforms.get(0).setSecond(alpha);
	}
	
	private void onDarken() {
		final long curTime = System.currentTimeMillis();
		final int elapsed = (int)(curTime - startTime);
		
		final float red;
		if(elapsed < state.duration) {
			// Falls linearly from 1; for example, 500 of 1000 ms gives 1 − 0.75 × 0.5 = 0.625.
			red = 1.0f - (1.0f - RED_MIN) * elapsed / state.duration;
		} else {
			red = RED_MIN;
			startTime += state.duration;
			state = STATE.SHOW_TEXT;

			SynthesizerFontEffect.get().setShowScreenRect(false);
            SynthesizerFontEffect.get().setAdditionalLastShow(ADD_LAST_SHOW_SEC);
			SynthesizerFontEffect.get().setText("MISSION FAILED", 0, -56, "作戦失敗", 0, 80);
			// The text is set up and stepped once in the same frame that darkening ends, so the
			// first SHOW_TEXT draw already has content.
			SynthesizerFontEffect.get().update();
		}
		
		uniforms.get(1).setSecond(red);
	}
	
	private void onShowText(){
		if(!SynthesizerFontEffect.get().isFinished()) {
			SynthesizerFontEffect.get().update();

            if(SynthesizerFontEffect.get().isFinished()){
                // Setting END before the wipe starts stops update from calling onShowText again,
                // so only one wipe is started.
                state = STATE.END;

                WipeManager.get().start(new WipeInListener(){
                    @Override
                    public void onWipeIn(){
                        // マルチプレイ終了の準備
                        BotManager.get().reset();
                        if (SystemProperties.get().isWorldDivideEnabled()) {
                            LoginManager.get().setNextWorldInfoIdToDefault();
                        }
                        MultiplayerQuestManager.get().terminateQuestAndGoToLobby();

                        // reset clears isGameOver and returns the state to GET_OUT_UI before the
                        // callback runs, so a callback that calls setGameOver starts a clean
                        // sequence.
                        GameOverer.this.reset();

                        if (GameOverer.this.runAfterTouch != null) {
                            GameOverer.this.runAfterTouch.run();
                        }
                    }
                }, null, true);
            }
		}
	}
	
	public void draw(){
        // Every state from FADE_OUT onward draws the overlay, including END, so the dark screen
        // stays during the wipe until reset.
        if(state.ordinal() >= STATE.FADE_OUT.ordinal()){
            SpriteBatch.get().drawRect(FADE_SHADER, 0, 0, -1e6f, VirtualManager.get().getScreenWidth(), VirtualManager.get().getScreenHeight(), uniforms);
            if(state == STATE.SHOW_TEXT){
                if(!SynthesizerFontEffect.get().isFinished()) {
                    SynthesizerFontEffect.get().draw();
                }
            }
		}
	}
	
	public boolean isGameOver() {
		return isGameOver;
	}
	
}
