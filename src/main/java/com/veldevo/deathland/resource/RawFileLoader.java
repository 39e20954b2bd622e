/*
 * Loads raw resources, named either by a numeric resource ID or by a path. A path's file name is
 * resolved by reflection to a static field of the class from DeathLand.RES_RAW_CLASS(). An ID of
 * -1 marks the loader as unresolved. Every accessor first calls convertPathToResID, so resolution
 * happens on first use and is skipped once the ID is non-negative.
 */
package com.veldevo.deathland.resource;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.veldevo.deathland.DeathLand;
import com.veldevo.utils.ResourceLoader;

import java.io.File;
import java.io.InputStream;

public class RawFileLoader extends ResourceLoader {

  private int resID;

  public RawFileLoader(int resID) {
    setID(resID);
    setPath(null);
  }

  public RawFileLoader() {
    setID(-1);
    setPath(null);
  }

  /**
   * Resolves the name immediately, so an unknown file name fails here with a RuntimeException
   * rather than on first use.
   */
  public RawFileLoader(String resPath) {
    setID(-1);
    setPath(resPath);
    convertPathToResID();
  }

  public void setID(int resID) {
    this.resID = resID;
  }

  /**
   * Takes the last path segment and strips its final extension, so "ui/title.png" looks up the
   * field title. A null path throws "path seems to be empty", and a missing field is rethrown as a
   * RuntimeException naming it.
   */
  private void convertPathToResID() throws RuntimeException {
    if (resID < 0) {
      String filename = null;
      if (resPath != null) filename = new File(resPath).getName();

      if (filename == null) throw new RuntimeException("path seems to be empty");

      // remove file extension
      int dotIdx = filename.lastIndexOf('.');
      if (dotIdx >= 0) filename = filename.substring(0, dotIdx);

      try {
        this.resID = DeathLand.RES_RAW_CLASS().getField(filename).getInt(null);
      } catch (Exception e) {
        e.printStackTrace();
        throw new RuntimeException("could not find R.raw." + filename);
      }
    }
  }

  @Override
  public int getImageWidth() throws RuntimeException {
    convertPathToResID();
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // Only the bounds are decoded, so no pixel data is allocated. Width and height each decode the
    // header separately, so reading both costs two passes.
    opt.inJustDecodeBounds = true;
    BitmapFactory
        .decodeResource(DeathLand.getContext().getResources(), resID, opt);
    return opt.outWidth;
  }

  @Override
  public int getImageHeight() throws RuntimeException {
    convertPathToResID();
    BitmapFactory.Options opt = new BitmapFactory.Options();
    opt.inJustDecodeBounds = true;
    BitmapFactory
        .decodeResource(DeathLand.getContext().getResources(), resID, opt);
    return opt.outHeight;
  }

  @Override
  public InputStream openInputStreamRaw() throws RuntimeException, Resources.NotFoundException {
    convertPathToResID();
    return DeathLand.getContext().getResources().openRawResource(resID);
  }

  @Override
  public String getUniqueIdentifier() throws RuntimeException {
    String resPath;

    // A set path is returned unchanged. Only a loader built from an ID falls back to RAW_ plus the
    // number; for example, ID 5 gives RAW_5.
    if (this.resPath != null) {
      resPath = this.resPath;
    } else {
      convertPathToResID();
      resPath = "RAW_" + resID;
    }

    return resPath;
  }

}
