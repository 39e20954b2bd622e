/*
 * Plays a movie through the app's main context, either from a direct path or from an asset that is
 * first copied to SD card storage. With assetsFileFlg set, the constructor performs that copy
 * synchronously, so construction can block on file I/O and throws RuntimeException if copying
 * fails. play() posts to the context's handler and returns at once; the posted task passes either
 * the SD-card loader or the raw path, along with the finish callback and the skip flag, to
 * playMovie.
 */
package com.veldevo.deathland.video;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.resource.AssetsFileLoader;
import com.veldevo.deathland.util.SDCardUtil;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.SafeFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MoviePlayerAndroid implements MoviePlayer {
    private boolean assetsFileFlg;
    private String filePath;
    private AssetsFileLoader assetsFileLoader;

    private Runnable isFinishedProcess;

    /**
     * 128 KiB copy buffer owned by this instance and reused for each read.
     */
    private byte[] copyAssetBuff = new byte[1024 * 128];

    public MoviePlayerAndroid(boolean assetsFileFlg, String filePath, Runnable isFinishedProcess) {
        this.assetsFileFlg = assetsFileFlg;
        this.isFinishedProcess = isFinishedProcess;

        this.filePath = filePath;

        if (assetsFileFlg)  {
            assetsFileLoader = new AssetsFileLoader(filePath, true);
            // Builds a second loader from the first loader's path to locate the source asset and
            // its SD-card target.
            copyAssetToSDCard(assetsFileLoader.getPath());
        }
    }

    @Override
    public void play(final boolean skipOnTouch) {
        // Playback is started from the handler's queue, not from within this call.
        DeathLand.getContext().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (assetsFileFlg) {
                    DeathLand.getContext().playMovie(assetsFileLoader.toSDCardFileLoader(), isFinishedProcess, skipOnTouch);
                }
                else {
                    DeathLand.getContext().playMovie(filePath, isFinishedProcess, skipOnTouch);
                }
            }
        });
    }

    private void copyAssetToSDCard(String relativePath) {
        AssetsFileLoader aLoader = new AssetsFileLoader(relativePath, true);
        File file = new File(aLoader.toSDCardFileLoader().getPath());
        // Only existence is checked, so an existing file at the target is reused and the asset is
        // not copied again.
        if (SDCardUtil.fileExists(file)) {
            if (LogUtil.isEnable()) {
                LogUtil.logw(getClass().getSimpleName(), "already saved file: " + file.getPath());
            }
        }
        else {
            SDCardUtil.deleteRecursive(file);
            SDCardUtil.createDirectory(file.getParentFile());
            InputStream input = null;
            SafeFileOutputStream output = null;
            try {
                input = aLoader.openInputStream();
                output = new SafeFileOutputStream(file);
                int len;
                // Loops until read returns zero or -1 at end of stream, writing exactly the bytes
                // read each time.
                while ((len = input.read(copyAssetBuff)) > 0) {
                    output.write(copyAssetBuff, 0, len);
                }
                output.flush();
                output.close();
                input.close();
                // Runs only after all data has been written and both streams are closed.
                output.copyFromTmp();
                // Already closed; nothing left for the finally block
                output = null;
                input = null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException("failed to copy assets files to SD card: " + file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException("failed to copy assets files to SD card" + file.getPath());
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
}
