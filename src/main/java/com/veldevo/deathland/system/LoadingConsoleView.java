/*
 * Draws a compact loading readout at the bottom right: a spinning indicator glyph, a three-digit
 * percent and a percent sign, using console font textures that onPrepare first copies from bundled
 * assets to external storage and then loads. Progress steps and per-connection download callbacks
 * write shared state under this view's monitor, and onDraw and onUpdate read it under the same
 * lock. onUpdate advances timers for the indicator, cursor and typed-out character count, and it
 * drives fake load bars for slots whose download ended while fake progress is enabled. onPrepare
 * must run before drawing, because it sets glyph sizes and the initial percent text.
 */
package com.veldevo.deathland.system;

import com.veldevo.deathland.DeathlandConstantResources;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.deathland.resource.texturedata.TxtConsoleBG;
import com.veldevo.deathland.resource.texturedata.TxtFontConsole;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.view.PreparableView;
import com.veldevo.mmoframework.ui.goldtree.xml.Align;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.mmoframework.utils.ScreenOrientationManager;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.utils.Rectangle;
import com.veldevo.utils.SafeFileOutputStream;
import com.veldevo.utils.Vector3F;
import com.veldevo.utils.fastcipher.FastCipherOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

public class LoadingConsoleView extends PreparableView implements ProgressManager, DownloadProgressManager {
	private final char[] loading = "Entering DeathLand... ".toCharArray();
	private final char[] percent = "%".toCharArray();
	/**
	 * Spinner frames, stepped in order by onUpdate once every indicatorIntervalms.
	 */
	private final char[] indicators = "-\\|/".toCharArray();
	private final char[] space = " ".toCharArray();

	private final int indicatorIntervalms = 125;
	private final int dynamicCharIntervalms = 0;
	/**
	 * dynamicCharIdx grows by dynamicIncrement per step and stops dynamicDelay past the last body
	 * character, which sets when isDone turns true.
	 */
	private final int dynamicIncrement = 3;
	private final int dynamicDelay = 60;

	/**
	 * Cursor frames, drawn as font glyphs like any other character.
	 */
	private final char[] cursors = "\r ".toCharArray();
	private final int cursorIntervalms = 125;

	private final int currentYear = 2015;
	private final char[][] title = new char[][] {
		"################################".toCharArray(),
		"#                              #".toCharArray(),
		"# BTD STUDIO :code-X DeathLand #".toCharArray(),
		"#                              #".toCharArray(),
		"################################".toCharArray(),
	};

	/**
	 * Ten body rows filled by the platform console info in setDynamicChars; a null row counts as
	 * zero characters.
	 */
	private char[][] body = new char[10][];

	/**
	 * With the five-row title and ten body rows this is 5 + 10 + 6 = 21.
	 */
	private final int lineNumDL = title.length + body.length + 6;

	/**
	 * Timestamps of each animation's last step, compared against its interval in onUpdate.
	 */
	private long startTime;
	private long indicatorStartTime;
	private int dynamicChars;
	private int dynamicCharsDrawn;
	private long dynamicCharStartTime;
	private long cursorStartTime;

	/**
	 * Pixel size of one glyph cell before charScale, set in onPrepare.
	 */
	private int charWidth;
	private int charHeight;
	private int startX = 4;
	private int startY = 4;

	/**
	 * Scale factors handed to draw2D, with charScale already applied.
	 */
	private float sizeW;
	private float sizeH;
	private final float charScale = 1.5f;

	private int progress = 0;
	/**
	 * Starts at 1 so the percent division in incrementProgressBy has a nonzero divisor before
	 * setMax is called.
	 */
	private int max = 1;
	private int indicatorIdx = 0;
	/**
	 * One-element arrays mutated in place by onUpdate, so each frame draws without allocating.
	 */
	private char[] indicator = new char[] { indicators[indicatorIdx] };
	private char[] percentValue;
	private int dynamicCharIdx = 0;
	private int cursorIdx = 0;
	private char[] cursor = new char[] { cursors[cursorIdx] };

	/**
	 * Per-slot state indexed by connectionManagerIndex; only indexes 0 to 2 exist.
	 */
	private boolean[] showDownload = new boolean[3];
	private int[] contentLength = new int[3];
	private char[][] downloadValue = new char[3][];

	private boolean[] showLoad = new boolean[3];
	private int[] loadMillis = new int[3];
	private int[] loadMaxMillis = new int[3];
	private char[][] loadValue = new char[3][];

	public LoadingConsoleView() {
	}

	@Override
	public void incrementProgressBy(int diff, String comment) {
		synchronized (this) {
			// Clamped at max. With max 40 and progress 13, 100f*13/40 is 32.5, which rounds to 33
			// and is formatted as " 33".
			this.progress = Math.min(this.progress + diff, this.max);
			this.percentValue = String.format("%3d", Math.round(100f * this.progress / this.max)).toCharArray();
			if( LogUtil.isEnable() ) {
				LogUtil.logi(getClass().getSimpleName(), "progress increment by " + diff + ", value is now " + this.progress + ": " + comment);
			}
		}
	}

	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * Gates startLoad; when false, endDownload only hides the download bar.
	 */
	private boolean fakeLoadProgressEnabled = false;

	public void setFakeLoadProgressEnabled(boolean fakeLoadProgressEnabled) {
		this.fakeLoadProgressEnabled = fakeLoadProgressEnabled;
	}

	@Override
	protected void onDraw() {
		// room for indicator, three percent digits and the percent sign
		startX = (int) (VirtualManager.get().getScreenWidth() - (charWidth * charScale * 5));
		// Glyphs are anchored BOTTOMLEFT at this Y, four pixels in from the screen height.
		startY = VirtualManager.get().getScreenHeight() - 4;
		Vector3F vec = new Vector3F(startX, startY, 0);

		// Positions come from the raw screen size, so display scaling stays off while drawing. The
		// same vec carries X forward across the three prints.
		SpriteBatch.get().setUseDisplayScale(false);

		printStatic(vec, indicator);
		// percentValue is replaced by incrementProgressBy under this lock.
		synchronized (this) {
			printStatic(vec, percentValue);
		}
		printStatic(vec, percent);

		// turn the spritebatch display scale back on
		SpriteBatch.get().setUseDisplayScale(true);
	}

	/**
	 * dynamicCharsDrawn is shared across calls, so consecutive lines reveal as one stream. With
	 * dynamicCharIdx 5, a three-character line draws all three, and the next line draws three more
	 * and stops once the count reaches 6.
	 */
	private void printDynamic(Vector3F vec, char[] line) {
		if( line == null || dynamicCharsDrawn > dynamicCharIdx ) {
			return;
		}

		final int y = Math.round(vec.getY());
		final float z = vec.getZ();

		for( char character : line ) {
			TextureUsageInf tex = TxtFontConsole.get().getUsageInfo(character);
			SpriteBatch.get().draw2D(tex, Math.round(vec.getX()), y, z, 0, sizeW, sizeH, Align.BOTTOMLEFT);

			vec.setX(vec.getX() + charWidth * charScale);

			dynamicCharsDrawn++;
			if( dynamicCharsDrawn > dynamicCharIdx ) {
				return;
			}
		}
	}

	/**
	 * Wraps to the next row only when the reveal did not stop mid-line and characters remain.
	 */
	private void printlnDynamic(Vector3F vec, char[] line) {
		printDynamic(vec, line);

		if( dynamicCharsDrawn > dynamicCharIdx ) {
			return;
		}
		if( dynamicCharsDrawn >= dynamicChars ) {
			return;
		}

		printlnStatic(vec, null);
	}

	/**
	 * Each character advances X by one scaled cell; a null line draws nothing.
	 */
	private void printStatic(Vector3F vec, char[] line) {
		if( line == null ) {
			return;
		}

		final int y = Math.round(vec.getY());
		final float z = vec.getZ();

		for (char character : line) {
			TextureUsageInf tex = TxtFontConsole.get().getUsageInfo(character);
			SpriteBatch.get().draw2D(tex, Math.round(vec.getX()), y, z, 0, sizeW, sizeH, Align.BOTTOMLEFT);

			vec.setX(vec.getX() + charWidth * charScale);
		}
	}

	/**
	 * Returns X to startX and moves Y down one scaled row height.
	 */
	private void printlnStatic(Vector3F vec, char[] line) {
		printStatic(vec, line);
		vec.setX(startX);
		vec.setY(vec.getY() + charHeight * charScale);
	}

	@Override
	protected void onUpdate() {
		long curTime = System.currentTimeMillis();

		if( curTime - indicatorStartTime >= indicatorIntervalms ) {
			indicatorIdx = (indicatorIdx + 1) % indicators.length;
			indicator[0] = indicators[indicatorIdx];
			indicatorStartTime = curTime;
		}

		// With a zero interval this fires on every update, so three more characters are revealed
		// each update until the cap.
		if( curTime - dynamicCharStartTime >= dynamicCharIntervalms ) {
			dynamicCharIdx = Math.min(dynamicCharIdx + dynamicIncrement, dynamicChars + dynamicDelay);
			dynamicCharStartTime = curTime;
		}

		if( curTime - cursorStartTime >= cursorIntervalms ) {
			cursorIdx = (cursorIdx + 1) % cursors.length;
			cursor[0] = cursors[cursorIdx];
			cursorStartTime = curTime;
		}

		// Fake load timing. Below its target, a slot gains a random 0–499 ms on roughly one update
		// in 7.5. At or past the target, it gains one frame's worth of ms per update. Once it is
		// 500 ms past the target, startLoad restarts it with a new duration. For example, target
		// 6000 reached means the bar stays full until 6500, then restarts.
		synchronized (this) {
			for( int i = 0; i < showLoad.length; ++i ) {
				if( showLoad[i] ) {
					if( loadMillis[i] >= loadMaxMillis[i] ) {
						loadMillis[i] += 1000 / DeathlandConstantResources.ONE_SECOND_FRAMES;
					} else if( Math.random() < 1f / 7.5 ) {
						loadMillis[i] += (int) (Math.random() * 500);
					}
					if( loadMillis[i] >= loadMaxMillis[i] + 500 ) {
						startLoad(i);
					} else {
						setLoadValue(i);
					}
				}
			}
		}
	}

	private float bgScale = 1f;

	/**
	 * One 128 KiB buffer reused by every asset copy.
	 */
	private byte[] copyAssetBuff = new byte[1024 * 128];

	@SneakyThrows
	private void copyAssetToSDCard(String relativePath) {
		AssetsFileLoader aLoader = new AssetsFileLoader(relativePath, true);
		File file = new File(aLoader.toSDCardFileLoader().getPath());

		if (SDCardUtil.fileExists(file)) {
			if(LogUtil.isEnable()){
				LogUtil.logw(getClass().getSimpleName(), "already saved file: " + file.getPath());
			}
		} else {
			SDCardUtil.deleteRecursive(file);
			SDCardUtil.createDirectory(file.getParentFile());
			InputStream input = null;
			SafeFileOutputStream output = null;
			try {
				input = aLoader.openInputStreamRaw();
				output = new FastCipherOutputStream(file, aLoader.getSize());
				int len = 0;
				while ((len = input.read(copyAssetBuff)) > 0) {
					output.write(copyAssetBuff, 0, len);
				}
				output.flush();
				output.close();
				input.close();
				output.copyFromTmp();
				// both streams are already closed
				output = null;
				input = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("failed to copy assets files to SD card: " + file.getPath(), e);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("failed to copy assets files to SD card" + file.getPath(), e);
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void prepareSpine(){
		//スプライン用ファイルの展開
		String loadingktx = "texture/loading/loading_ktx.mp3";
		String loadingjson = "texture/loading/loading_json.mp3";
		String loadingatlas = "texture/loading/loading_atlas.mp3";
		copyAssetToSDCard(loadingktx);
		copyAssetToSDCard(loadingjson);
		copyAssetToSDCard(loadingatlas);

		//タイトル用ファイルの展開
		String titleKtx = "texture/title/new_title.ktx.mp3";
		String titleAtlas = "texture/title/new_title_op.atlas.mp3";
		String titleInitJson = "texture/title/new_title_op.json.mp3";
		String titleLoopJson = "texture/title/new_title_loop.json.mp3";
		copyAssetToSDCard(titleKtx);
		copyAssetToSDCard(titleAtlas);
		copyAssetToSDCard(titleInitJson);
		copyAssetToSDCard(titleLoopJson);
	}

	/**
	 * Copies and loads the font and background, then sizes glyphs from the space glyph's clip rect
	 * against a 442-pixel reference. Landscape uses the screen height; portrait uses 0.7 of the
	 * width. For example, at height 1080 and a 10-pixel glyph, the ratio is about 2.44, charWidth
	 * is floor(24.4) = 24, and sizeW is 24/10*1.5 = 3.6.
	 */
	@Override
	protected void onPrepare() {

		String alphanumeric = "texture/splash/font_console_alphanumeric_B.mp3";
		String others = "texture/splash/font_console_others_B.mp3";
		String bg = "texture/splash/loading_bg00.mp3";
		copyAssetToSDCard(alphanumeric);
		copyAssetToSDCard(others);
		copyAssetToSDCard(bg);

		TxtFontConsole.get().init(alphanumeric, others);
		TxtConsoleBG.get().init(bg);
		Rectangle rect = TxtFontConsole.get().getUsageInfo(' ').getClippingRect();

		float ratio;
		if (ScreenOrientationManager.get().isLandscape()) {
			ratio = VirtualManager.get().getScreenHeight() / 442.0f;
		} else {
			ratio = VirtualManager.get().getScreenWidth() / 442.0f * 0.7f;
		}
		// 描画を最低限保つ
		charWidth = Math.max((int) Math.floor(rect.width() * ratio), rect.width());
		charHeight = Math.max((int) Math.floor(rect.height() * ratio), rect.height());

		sizeW = (float) charWidth / rect.width() * charScale;
		sizeH = (float) charHeight / rect.height() * charScale;

		// Covers a 960x540 reference. A 1920x1200 screen gives max(2.0, 2.22) = 2.22.
		bgScale = Math.max(VirtualManager.get().getScreenWidth() / 960.0f, VirtualManager.get().getScreenHeight() / 540.0f);

		percentValue = String.format("%3d", 0).toCharArray();

		startTime = System.currentTimeMillis();
		indicatorStartTime = startTime;
		dynamicCharStartTime = startTime;
		cursorStartTime = startTime;
		if( LogUtil.isEnable() ) {
			LogUtil.logi(getClass().getSimpleName(), "progress 0");
		}

		// Every start time equals now and the reveal interval is zero, so this first update
		// immediately reveals three characters and refreshes any active fake loads.
		onUpdate();
	}

	private int getTotalInternalMemorySizeMB() {
		return PlatformFactory.get().getLoadingConsoleInfo().getTotalInternalMemorySizeMB();
	}
	
	private int getCpuFrequencyMHz() {
		return PlatformFactory.get().getLoadingConsoleInfo().getCpuFrequencyMHz();
	}

	/**
	 * The platform writes the body rows; dynamicChars then totals their lengths for the reveal
	 * cap.
	 */
	private void setDynamicChars(){
		PlatformFactory.get().getLoadingConsoleInfo().setLoadingConsoleInfo(this.body, currentYear, getCpuFrequencyMHz(), getTotalInternalMemorySizeMB());
		dynamicChars = 0;
		for( char[] l : body ) {
			if( l != null ) {
				dynamicChars += l.length;
			}
		}
	}



	@Override
	protected void onDisprepare() {
		TxtFontConsole.get().release();
	}

	@Override
	protected void onSetVisible(boolean visible) {
	}

	/**
	 * With dynamicChars 0 this becomes true after 60 / 3 = 20 reveal steps.
	 */
	public boolean isDone(){
		return dynamicCharIdx >= (dynamicChars + dynamicDelay);
	}

	@Override
	public void startDownload(int connectionManagerIndex) {
		synchronized (this) {
			showLoad[connectionManagerIndex] = false;
			showDownload[connectionManagerIndex] = true;
			contentLength[connectionManagerIndex] = 0;
			setDownloadValue(0, connectionManagerIndex);
		}
	}

	/**
	 * Does nothing unless fake progress is enabled. Java monitors are reentrant, so this lock
	 * nests inside the locks held by endDownload and onUpdate. At 99% or more of max, the duration
	 * is 1000–3499 ms; otherwise it is 4000–13499 ms.
	 */
	private void startLoad(int connectionManagerIndex) {
		if( fakeLoadProgressEnabled ) {
			synchronized (this) {
				showLoad[connectionManagerIndex] = true;
				loadMillis[connectionManagerIndex] = 0;
				// near completion, use a shorter fake load duration
				if( max > 0 && (progress * 100 / max) >= 99 ) {
					loadMaxMillis[connectionManagerIndex] = (int) (Math.random() * 2500) + 1000;
				} else {
					loadMaxMillis[connectionManagerIndex] = (int) (Math.random() * 9500) + 4000;
				}
				setLoadValue(connectionManagerIndex);
			}
		}
	}

	/**
	 * Builds a 20-cell bar of '\r' for filled cells and '\n' for empty ones, then the byte counts.
	 * With 300 of 1000 bytes this gives 6 filled and 14 empty cells. The long cast keeps
	 * current*20 from overflowing, and an unknown length of 0 shows an empty bar.
	 */
	private void setDownloadValue(int current, int connectionManagerIndex) {
		final int numSq;
		final int contentLength = this.contentLength[connectionManagerIndex];
		if( contentLength > 0 && current > 0 ) {
			numSq = (int) Math.min((long) current * 20 / contentLength, 20);
		} else {
			numSq = 0;
		}
		StringBuilder sb = new StringBuilder();
		int i;
		for( i = 0; i < numSq; ++i ) {
			sb.append('\r');
		}
		for( i = numSq; i < 20; ++i ) {
			sb.append('\n');
		}
		sb.append("  ").append(current).append(" / ").append(contentLength).append(" bytes downloaded");
		this.downloadValue[connectionManagerIndex] = sb.toString().toCharArray();
	}

	/**
	 * Once overall progress reaches max, the bar shows full. With 3000 of 6000 ms it shows 10
	 * cells and "50% loaded". The divisor comes from startLoad, which is at least 1000.
	 */
	private void setLoadValue(int connectionManagerIndex) {
		final int maxMillis = loadMaxMillis[connectionManagerIndex];
		final int loadMillis;
		if( progress >= max ) {
			loadMillis = maxMillis;
		} else {
			loadMillis = Math.min(this.loadMillis[connectionManagerIndex], maxMillis);
		}
		final int numSq = loadMillis * 20 / maxMillis;
		StringBuilder sb = new StringBuilder();
		int i;
		for( i = 0; i < numSq; ++i ) {
			sb.append('\r');
		}
		for( i = numSq; i < 20; ++i ) {
			sb.append('\n');
		}
		sb.append("  ").append(loadMillis * 100 / maxMillis).append("% loaded");
		this.loadValue[connectionManagerIndex] = sb.toString().toCharArray();
	}

	@Override
	public void setContentLength(int contentLength, int connectionManagerIndex) {
		synchronized (this) {
			this.contentLength[connectionManagerIndex] = contentLength;
			// show 0 right after receiving content length
			setDownloadValue(0, connectionManagerIndex);
		}
	}

	@Override
	public void setProgress(int downloadedBytes, int connectionManagerIndex) {
		synchronized (this) {
			setDownloadValue(downloadedBytes, connectionManagerIndex);
		}
	}

	@Override
	public void endDownload(int connectionManagerIndex) {
		synchronized (this) {
			showDownload[connectionManagerIndex] = false;
			startLoad(connectionManagerIndex);
		}
	}

}
