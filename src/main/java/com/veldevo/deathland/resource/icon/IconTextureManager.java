/*
 * Singleton that downloads and loads icon sprite sheets and hands out single cells of them.
 * downloadAllIconResources collects the icon-subtype alpha textures and drops any with a defined
 * magic type or an UITEXTURE icon type. Unless skipDownload is set, it then starts a parallel
 * download, and the filtered ids are kept in tmpIcons. loadAllIconResources must come after it: it
 * waits for the download, builds and uses one Texture per kept id, stores them keyed by id, and
 * then clears tmpIcons. getTexture then picks a sheet and one of its nine cells.
 */
package com.veldevo.deathland.resource.icon;

import com.veldevo.deathland.code.CodeMagician;
import com.veldevo.deathland.code.MagicCode;
import com.veldevo.deathland.code.MagicResourceSubtype;
import com.veldevo.deathland.code.MagicResourceType;
import com.veldevo.deathland.online.downloadsystem.download.DownloadManager;
import com.veldevo.deathland.online.downloadsystem.download.FirstDownload;
import com.veldevo.deathland.online.downloadsystem.realtimedownloader.ParallelDownloadCenter;
import com.veldevo.deathland.system.DLDialogDisplayer;
import com.veldevo.mmoframework.gl3d.sprite.TextureUsageInf;
import com.veldevo.mmoframework.gl3d.texture.Texture;
import com.veldevo.mmoframework.gl3d.texture.TextureCreationInfo;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.Rectangle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class IconTextureManager {
	
	private static final IconTextureManager self = new IconTextureManager();
	
	private final String parallelDownloadKey;
	private final HashMap<Long, Texture> iconTextures;
	private Rectangle[] r9x9;
	private boolean skipDownload;
	private List<Long> tmpIcons;
	
	public IconTextureManager() {
		parallelDownloadKey = "icon";
		iconTextures = new HashMap<>();
		// Nine 72x72 cells in a 3x3 grid, listed row by row, at a 74-pixel step (1, 75, 149) on
		// each axis. getTexture indexes this array with ord % 9.
		r9x9 = new Rectangle[] {
				new Rectangle(1,1,72,72),
				new Rectangle(75,1,72,72),
				new Rectangle(149,1,72,72),
				new Rectangle(1,75,72,72),
				new Rectangle(75,75,72,72),
				new Rectangle(149,75,72,72),
				new Rectangle(1,149,72,72),
				new Rectangle(75,149,72,72),
				new Rectangle(149,149,72,72),
		};
		this.skipDownload = false;
		tmpIcons = null;
	}
	
	public static IconTextureManager get() {
		return self;
	}
	
	public void setSkipDownload(boolean val) {
		skipDownload = val;
	}
	
	public void downloadAllIconResources() {
		tmpIcons = CodeMagician.get().getAllResourcesOfSubType(MagicResourceType.ALPHATEXTURE, MagicResourceSubtype.ALPHATEXTURE_ICON);
		for (Iterator<Long> it = tmpIcons.iterator(); it.hasNext(); ) {
			long id = it.next();
			if (LogUtil.isEnable()) LogUtil.logi("urca", "boietta = " + id + ":" + CodeMagician.get().getIconType(id));
			if (CodeMagician.get().getMagicType(id) != MagicCode.UNDEFINED || CodeMagician.get().getIconType(id) == MagicIconType.UITEXTURE) {
				it.remove();
			}
		}
		if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Downloading icons: " + tmpIcons.size());
		if (! skipDownload) {
			TreeSet<Long> set = new TreeSet<>(tmpIcons);
			ParallelDownloadCenter.get().requestDownloadProcess(FirstDownload.ICON.name(), parallelDownloadKey, set, -1);				
		}
	}
	
	public void loadAllIconResources() {
		
		if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Waiting for download");
		// Polls every 50 ms until the download under parallelDownloadKey stops processing. An
		// interrupt is only printed, and the wait goes on.
		while (ParallelDownloadCenter.get().isProcessing(parallelDownloadKey)) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Loading icons: " + tmpIcons.size());
		for (long icon : tmpIcons) {
			if (LogUtil.isEnable()) LogUtil.logi(this.getClass().getSimpleName(), "Loading icon: " + icon);
			Texture tex = new Texture(DownloadManager.get().getFileResource(icon).getLoader(), new TextureCreationInfo(true));
			tex.use();
			iconTextures.put(icon, tex);
		}
		tmpIcons = null;
		
		DLDialogDisplayer.get().incrementProgressBy(1, "load all icon resources");

	}
	
	public TextureUsageInf getTexture(long resourceId12Digits, int ord) {
		TextureUsageInf inf;
		if (ord < 0) ord = 0;
		int tail = 3500;
		tail += ord / 9;
		// Each sheet holds nine icons, so ord picks the sheet by appending 3500 + ord / 9 to the
		// id and picks the cell by ord % 9. For example, id 123456789012 with ord 11 gives key
		// 1234567890123501 and cell 2 at (149,1). A negative ord counts as 0, and a key that was
		// never loaded yields null.
		final long resCode = Long.parseLong("" + resourceId12Digits + tail);
		if (! iconTextures.containsKey(resCode)) {
			if (LogUtil.isEnable()) LogUtil.loge("IconTextureManager", "Cannot find icon texture: " + resCode + "... did you load it?");					
			inf = null;
		} else {
			Texture t = iconTextures.get(resCode);				
			inf = new TextureUsageInf(t, r9x9[ord % 9]);
		}
		return inf;
	}
	
}
