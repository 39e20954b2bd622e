/*
 * Reads game resources from the APK assets through the Android AssetManager. When the size check
 * runs, it parses BMP width and height from the file header; otherwise both stay -1. A replaceable
 * static converter turns a loader into an SDCardFileLoader for the same relative path under the SD
 * card assets folder.
 */
package com.veldevo.deathland.resource;

import android.content.res.AssetFileDescriptor;

import com.veldevo.deathland.DeathLand;
import com.veldevo.mmoframework.utils.VirtualManager;
import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;
import com.veldevo.utils.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;

public class AssetsFileLoader extends ResourceLoader {

  private int imageWidth = -1;
  private int imageHeight = -1;

  /**
   * Default converter, shared by all instances. When the size check is skipped, it copies this
   * loader's width and height into the SD card loader so that loader does not read them again.
   */
  private static AssetsToSDCardConverter converter = new AssetsToSDCardConverter() {

    @Override
    public SDCardFileLoader convert(AssetsFileLoader loader, boolean skipBMPSizeCheck) {
      SDCardFileLoader ret = 
          new SDCardFileLoader(VirtualManager.get().getAssetsFolderPathInSDCard() + loader.getPath(), skipBMPSizeCheck);
      if (skipBMPSizeCheck) ret.setImageSize(loader.getImageWidth(), loader.getImageHeight());
      return ret;
    }
  };
  /**
   * Replaces the converter for every AssetsFileLoader, including loaders created before this call.
   */
  public static void setAssetsToSDCardConverter(AssetsToSDCardConverter converter) {
    AssetsFileLoader.converter = converter;
  }

  /**
   * Skips the size check by default, so the result carries this loader's dimensions. These are -1
   * unless this loader ran bmpSizeCheck.
   */
  public SDCardFileLoader toSDCardFileLoader() {
    return converter.convert(this, true);
  }
  public SDCardFileLoader toSDCardFileLoader(boolean skipBMPSizeCheck) {
    return converter.convert(this, skipBMPSizeCheck);
  }

  public AssetsFileLoader(boolean skipBMPSizeCheck) {
    if (!skipBMPSizeCheck) bmpSizeCheck();
  }

  public AssetsFileLoader() {
    this(true);
  }

  public AssetsFileLoader(String resPath) {
    this(resPath, false);
  }

  public AssetsFileLoader(String resPath, boolean skipBMPSizeCheck) {
    super(resPath);
    if (!skipBMPSizeCheck) bmpSizeCheck();
  }

  /**
   * Reads only the first 26 bytes. A file shorter than that, or one lacking the BMP signature,
   * leaves width and height at -1. Any failure to open or read becomes a RuntimeException, and the
   * stream is closed in every case.
   */
  private void bmpSizeCheck() {
    InputStream in = null;
    try {
      in = DeathLand.getContext().getAssets().open(resPath);
      byte[] res = new byte[26];
      int count = in.read(res);
      if (count < 26 || res[0] != 0x42 || res[1] != 0x4D) return;

      // Width is a little-endian 32-bit value in bytes 18 to 21; for example, 80 02 00 00 gives
      // 0x280 = 640. Height follows the same way from bytes 22 to 25.
      this.imageWidth =
          ((res[18] & 0xFF)) + ((res[19] & 0xFF) << 8) + ((res[20] & 0xFF) << 16)
              + ((res[21] & 0xFF) << 24);
      this.imageHeight =
          ((res[22] & 0xFF)) + ((res[23] & 0xFF) << 8) + ((res[24] & 0xFF) << 16)
              + ((res[25] & 0xFF) << 24);

    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException("could not retrieve byte data");
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public int getImageWidth() {
    return imageWidth;
  }

  @Override
  public int getImageHeight() {
    return imageHeight;
  }

  @Override
  public InputStream openInputStreamRaw() throws IOException {
    return DeathLand.getContext().getAssets().open(resPath);
  }

  public int getSize() throws IOException {
    AssetFileDescriptor fd = DeathLand.getContext().getAssets().openFd(resPath);
    try {
      // The asset length is a long and is narrowed to int here.
      return (int) fd.getLength();
    } finally {
      fd.close();
    }
  }

  @Override
  public String getUniqueIdentifier() {
    // The asset path doubles as the identifier, so two loaders for the same path compare as the
    // same resource.
    return getPath();
  }

}
