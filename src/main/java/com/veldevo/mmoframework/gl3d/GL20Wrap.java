/*
 * Declares the Java side of a native rendering library: every method is a static native entry
 * point, so the class holds no Java state and all work happens in native code. Most methods are
 * static synchronized, so those calls serialize on the GL20Wrap class lock and never overlap one
 * another. The ones declared without synchronized, such as the ray-trace, projection, animation,
 * spine and most collision calls, can run alongside them. Data reaches native code either as
 * in-memory byte arrays or buffers, or as path strings in the SDCard forms, and some calls take
 * caller-allocated arrays or Vector3F objects.
 */
package com.veldevo.mmoframework.gl3d;

import com.veldevo.utils.Vector3F;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * GL20クラスの各種機能をnativeメソッドとして実装したラッパークラス。
 */
public class GL20Wrap
{
    /**
     * Unlike the other texture loaders, this one takes a width and height instead of pixel data
     * and returns void.
     */
    public static synchronized native void loadEmptyTexture( final int textureId, final int width, final int height, final int wrapping, final boolean shouldAdd, final boolean shouldSave, final int index, final boolean useRGB565 );
    /**
     * The eight loaders from here share one parameter list (textureId, a source, antiAliasingOn,
     * shouldAdd, index, mnMode) and each returns an int; the byte[] forms take the data already in
     * memory, while the SDCard forms take a String uri instead.
     */
    public static synchronized native int loadTexture( final int textureId, final byte[] data, final boolean antiAliasingOn, final boolean shouldAdd, final int index, final boolean mnMode );
    /**
     * Each KeepOriginal variant has exactly the same signature as its plain counterpart, so only
     * the method name the caller picks selects between them.
     */
    public static synchronized native int loadTextureKeepOriginal( final int textureId, final byte[] data, final boolean antiAliasingOn, final boolean shouldAdd, final int index, final boolean mnMode );
    public static synchronized native int loadTextureSDCard( final int textureId, final String uri, final boolean antiAliasingOn, final boolean shouldAdd, final int index, final boolean mnMode );
    public static synchronized native int loadTextureSDCardKeepOriginal( final int textureId, final String uri, final boolean antiAliasingOn, final boolean shouldAdd, final int index, final boolean mnMode );
    /**
     * The ETC group repeats the same four shapes (memory, memory keep-original, path, path
     * keep-original), so a caller switching format changes only the method name.
     */
    public static synchronized native int loadTextureETC( final int textureId, final byte[] data, final boolean antiAliasingOn, final boolean shouldAdd, final int index, final boolean mnMode );
    public static synchronized native int loadTextureETCKeepOriginal( final int textureId, final byte[] data, final boolean antiAliasingOn, final boolean shouldAdd, final int index, final boolean mnMode );
    public static synchronized native int loadTextureSDCardETC( final int textureId, final String uri, final boolean antiAliasingOn, final boolean shouldAdd, final int index, final boolean mnMode );
    public static synchronized native int loadTextureSDCardETCKeepOriginal( final int textureId, final String uri, final boolean antiAliasingOn, final boolean shouldAdd, final int index, final boolean mnMode );
    /**
     * テクスチャを登録します。
     *
     * @param resourceName サンプラー名
     * @param resourcePath true以外を渡した場合の再読み込み用のパス
     * @param textureId GL_TEXTUREn
     * @param shouldResetParams GLTextureオブジェクトとバインドしたタイミングで、パラメータをリセットするかどうか
     */
    public static synchronized native void addTexture( final String resourceName, final String resourcePath, final int textureId, final boolean shouldResetParams );

    /**
     * loadCubeMap takes only an array of uris, with no id or flags, whereas the ETC cube loader
     * next to it takes a uri array plus the full texture-loader flag set.
     */
    public static synchronized native void loadCubeMap( final String[] uri );
    public static synchronized native void loadTextureCubeETCSDCard(final int textureId, final String[] uris, final boolean antiAliasingOn, final boolean shouldAdd, final int index, final boolean mnMode );
    /**
     * The two auto-tile loaders differ only in how the pixels arrive, a byte[] or a ByteBuffer;
     * both take explicit width and height, and the unload call takes the same int indexBase.
     */
    public static synchronized native int loadAutoTileTexture( final int indexBase, final byte[] data, final int width, final int height, final int type );
    public static synchronized native int loadAutoTileTextureWithBuffer( final int indexBase, final ByteBuffer data, final int width, final int height, final int type );
    public static synchronized native int unloadAutoTileTexture( final int indexBase );
    /**
     * setClearColor takes RGBA floats; clearScreenOnce further down takes the same four
     * components.
     */
    public static synchronized native void setClearColor( final float r, final float g, final float b, final float a );
    public static synchronized native void unloadTexture(final int index);
    public static synchronized native void setBlur3D( final boolean enable );
    /**
     * Background capture is switched by two separate no-argument calls rather than one boolean
     * setter like setBlur3D, so a caller pairs enable and disable itself.
     */
    public static synchronized native void enableBGCapture();
    public static synchronized native void resizeScreen( final int x, final int y, final int width, final int height );
    public static synchronized native void disableBGCapture();
    /**
     * The class has no static initializer, so nothing here loads this library; calling any native
     * method before some other code has loaded it fails with UnsatisfiedLinkError.
     */
    public static final String JNI_LIBRARY_NAME = "mmoframework";

    public static synchronized native void setSpriteShader( final String name );
    public static synchronized native void setAllResourceDeleteTrigger( final String name );

    /**
     * getStringWidth is not synchronized, so it does not wait for a thread holding the class lock
     * in a synchronized call; it returns an int computed from cp, data and offset.
     */
    public static native int getStringWidth( final String cp, final byte[] data, final int offset );
    /**
     * Every mrf call takes the same name string as its key, from the two load forms through the
     * mrfGet* queries to unloadMRF and mrfParseSDCard.
     */
    public static synchronized native void loadMRF( final String name, final String data );
    public static synchronized native void loadMRFSDCard( final String name, final String path );
    /**
     * Queries come in two styles: single getters indexed by passOffset and uniformOffset that
     * return a value, and void bulk forms (mrfGetPassIds, mrfGetUniformNames, mrfGetUniformValues)
     * that take an array the caller allocates.
     */
    public static synchronized native int mrfGetPassesNum( final String name );
    public static synchronized native String mrfGetPassId( final String name, final int passOffset );
    public static synchronized native void mrfGetPassIds( final String name, final String[] array );
    public static synchronized native String mrfGetPassMuM( final String name, final int passOffset );
    public static synchronized native int mrfGetUniformsNum( final String name, final int passOffset );
    public static synchronized native String mrfGetUniformName( final String name, final int passOffset, final int uniformOffset );
    public static synchronized native void mrfGetUniformNames( final String name, final int passOffset, final String[] names );
    public static synchronized native int mrfGetUniformSize( final String name, final int passOffset, final int uniformOffset );
    public static synchronized native void mrfGetUniformValues( final String name, final int passOffset, final int uniformOffset, final float[] values );
    /**
     * This bulk form takes no pass offset and takes three arrays at once: int sizes, int offsets
     * and float values.
     */
    public static synchronized native void mrfGetUniformSizesAndValues( final String name, final int[] sizes, final int[] offsets, final float[] values );
    public static synchronized native void unloadMRF( final String name );
    public static synchronized native void mrfParseSDCard( final String mrfName, final String uri );

    /**
     * Meshes can be created in several forms (plain, multilayer, forced single-layer, character
     * and MRM-backed), and commitMesh and commitMeshWithPriority take the same mesh name.
     */
    public static synchronized native void loadMultilayerModel( final String name, final byte[] data );
    public static synchronized native void loadMultilayerModelSDCard( final String name, final String uri );
    public static synchronized native void createMesh( final String name );
    public static synchronized native void createMeshMultilayer( final String name );
    public static synchronized native void commitMesh( final String name );
    public static synchronized native void commitMeshWithPriority( final String priorityName, final String name );
    public static synchronized native void createMeshForceOneLayer( final String name, final boolean shouldRemainLastPose );
    public static synchronized native void unloadMesh( final String name );
    /**
     * Both forms take the mesh name, a layer number, the data or a uri, an int[] of ranges, a
     * String[] of mrf names and a shouldRenewal flag.
     */
    public static synchronized native void addMeshBo2Part( final String meshName, final int layerNum, final byte[] data, final int[] ranges,  final String[] mrfNames, final boolean shouldRenewal );
    public static synchronized native void addMeshBo2PartSDCard( final String meshName, final int layerNum, final String uri, final int[] ranges,  final String[] mrfNames, final boolean shouldRenewal );
    public static synchronized native void createMeshMyCharacter(final String meshName);
    public static synchronized native void createMeshWithMRM( final String name, final String mrmName );
    /**
     * spriteMeshDraw takes one sprite as scalars, while spriteMultiMeshDraw takes six parallel
     * arrays in their place; note that the multi form lists shader before meshName while the
     * single form lists meshName before shader, so both are Strings and a swap still compiles.
     */
    public static synchronized native void spriteMeshDraw( final String textureName, final String meshName, final String shader, final float x, final float y, final String parent, final float baseAngle, final float speed, final float progress, final float alpha, final float scale, final float scaleY, final float scaleZ, final float angleX, final float angleY, final float angleZ, final int color, final boolean oblong, final boolean mirror );
    public static synchronized native void spriteMultiMeshDraw( final String[] textureName, final String[] shader, final String[] meshName, final float[] x, final float[] y, final String[] parent, final int mapW, final int mapH, final float scale, final float scaleY, final float scaleZ, final float angleX, final float angleY, final float angleZ, final float alpha, final float progress, final int color, final boolean oblong, final boolean mirror );
    public static synchronized native void clearScreenOnce( final float r, final float g, final float b, final float a );
    /**
     * addPointLight takes a position, an RGB colour and three attenuation factors; removeAllLights
     * takes no arguments and there is no call here to remove a single light.
     */
    public static synchronized native void addPointLight( final float x, final float y, final float z, final float r, final float g, final float b, final float constantAtt, final float linearAtt, final float quadricAtt );
    public static synchronized native void removeAllLights();
    public static synchronized native void modelSetWillCastShadow( final String model, final boolean willCastShadow );
    /**
     * The four modelDraw forms split on two axes: position, scale and angles as separate floats
     * versus one float[] matrix, and plain versus MuM, which adds an int[] ranges and float[]
     * params pair. Only modelDraw takes a color, and the final boolean is named oblong in three
     * forms but backface in modelDrawMuMWithMatrix.
     */
    public static synchronized native void modelDraw( final String model, final float x, final float y, final float z, final float scale, final float scaleY, final float scaleZ, final float angleX, final float angleY, final float angleZ, final String texture, final String shader, final float baseAngle, final float speed, final String parent, final boolean oblong, final int color );
    public static synchronized native void modelDrawMuM( final String model, final float x, final float y, final float z, final float scale, final float scaleY, final float scaleZ, final float angleX, final float angleY, final float angleZ, final String texture, final String shader, final float baseAngle, final float speed, final String parent, final int[] ranges, final float[] params, final boolean oblong );
    public static synchronized native void modelDrawWithMatrix( final String model, final float[] matrix, final String texture, final String shader, final float baseAngle, final float speed, final String parent, final boolean oblong );
    public static synchronized native void modelDrawMuMWithMatrix( final String model, final float[] matrix, final String texture, final String shader, final float baseAngle, final float speed, final String parent, final int[] ranges, final float[] params, final boolean backface );
    /**
     * These ray-trace and projection calls are not synchronized and take a caller-owned Vector3F
     * or float[] named xyz or result alongside their inputs; the three ray-trace calls also return
     * a boolean.
     */
    public static native boolean rayTraceFloorCollision( final int ax, final int ay, final Vector3F xyz );
    public static native boolean rayTraceFloor( final String model, final int ax, final int ay, final Vector3F xyz );
    public static native boolean rayTraceSphereCollision( final int ax, final int ay, final float x, final float y, final float z, final float radius, final Vector3F xyz);
    /**
     * The two directions use different output types: project3DPointToScreenCoordinates takes a
     * float[] result, while unprojectf takes a Vector3F result.
     */
    public static native void project3DPointToScreenCoordinates( final float x, final float y, final float z, final float[] result );
    public static native void unprojectf( final float x, final float y, final float z, final Vector3F result );
    /**
     * The text texture pair differ in data shape: a single byte[] versus a List of byte[] with an
     * explicit count, which is passed separately from the list itself.
     */
    public static synchronized native void loadAutoTileTextTexture( final int id, final String font, final byte[] data, final int width, final int height, final int fontWidth, final int fontHeight, final boolean shouldReset );
    public static synchronized native void loadAutoTileTextTextureBox( final int id, final String font, final List<byte[]> data, final int width, final int height, final int fontWidth, final int fontHeight, final int count, final boolean shouldReset );
    public static synchronized native void logMemoryProfile();
    public static synchronized native void setLogEnabled( final boolean enable );
    /**
     * The offscreen sprite calls come as a start and an end method; only the start call takes an
     * argument, the textureIndex.
     */
    public static synchronized native void startRenderingSpriteOffscreen( final int textureIndex );
    public static synchronized native void endRenderingSpriteOffscreen();
    public static synchronized native void setFog( final float r, final float g, final float b, final float start, final float stop );
    public static synchronized native void disablePostProcess();
    /**
     * Takes the model position and rotation as Vector3F inputs plus a separate Vector3F result and
     * an mrf name.
     */
    public static synchronized native void pinPointGetPosition( final String modelName, final int pinPointId, final Vector3F modelPos, final Vector3F modelRot, final String mrfName, final Vector3F result );
    /**
     * loadBBM is not synchronized, unlike the loaders around it, and returns an int.
     */
    public static native int loadBBM( final String bbmName, final String path );

    /**
     * init takes the screen size and two limits as ints; step takes the frame time as a long, and
     * stepAndCapture takes a uri instead.
     */
    public static synchronized native void init( final int screenWidth, final int screenHeight, final int textureBufferLimit, final int glInformationBytesLimit);
    public static synchronized native void release();
    public static synchronized native void step(long frameTime);
    public static synchronized native void swap();
    public static synchronized native void stepAndCapture( final String uri );
    /**
     * updateCamera takes eye, target and up vectors, a field of view in degrees and a force flag;
     * updateCameraFOV drops the up vector and force, and updateCameraNear takes only camZ.
     */
    public static synchronized native void updateCamera( final float fromX, final float fromY, final float fromZ, final float toX, final float toY, final float toZ, final float upX, final float upY, final float upZ, final float degFOV, final boolean force );
    public static synchronized native void updateCameraFOV( final float fromX, final float fromY, final float fromZ, final float toX, final float toY, final float toZ, final float degFOV );
    public static synchronized native void updateCameraNear( final float camZ );
    /**
     * This is the only camera call here that returns a value: a boolean for a point and a
     * distance.
     */
    public static synchronized native boolean isInsideFieldOfView( final float x, final float y, final float z, final float distance );

    /**
     * Cutin and its background each have separate enable and disable calls; drawCutinBG takes a
     * texture name, an int multiplier, a position and base and map sizes.
     */
    public static synchronized native void disableCutin();
    public static synchronized native void enableCutin();
    public static synchronized native void enableCutinBG();
    public static synchronized native void disableCutinBG();
    public static synchronized native void drawCutinBG( final String textureName, final int multiplier, final float x, final float y, final float baseWidth, final float baseHeight, final float mapWidth, final float mapHeight );
    /**
     * Shaders can be added from two source strings or from two uris; addShaderUniform takes a
     * shader name, a uniform name and an int index.
     */
    public static synchronized native void addShader( final String name, final String vertexShader, final String fragmentShader );
    public static synchronized native void addShaderSDCard( final String name, final String vertexShaderUri, final String fragmentShaderUri );
    public static synchronized native void addShaderUniform( final String shaderName, final String uniformName, final int index );

    /**
     * All five 2D batch calls end with the same int[] intParams and float[] vertexParams pair.
     * batchDraw2DSprite and batchDraw2DSpriteBefore3D have identical signatures, and baseHeight
     * comes before baseWidth (and mapHeight before mapWidth in the WMap form), so a swapped pair
     * compiles silently.
     */
    public static synchronized native void batchDraw2DSprite( final String textureName, final int baseHeight, final int baseWidth, final int baseX, final int baseY, final int anchor, final float x, final float y, final float scaleX, final float scaleY, final int scissorX, final int scissorY, final float angle, final float alpha, final int type, final int table, final int[] intParams, final float[] vertexParams );
    public static synchronized native void batchDraw2DSpriteBefore3D( final String textureName, final int baseHeight, final int baseWidth, final int baseX, final int baseY, final int anchor, final float x, final float y, final float scaleX, final float scaleY, final int scissorX, final int scissorY, final float angle, final float alpha, final int type, final int table, final int[] intParams, final float[] vertexParams );
    public static synchronized native void batchDraw2DRect( final String textureName, final float x, final float y, final float z, final int drawWidth, final int drawHeight, final int texX, final int texY, final int[] intParams, final float[] vertexParams );
    public static synchronized native void batchDrawAutoTileSprite( final String textureName, final int tileIndex, final float renderX, final float renderY, final float scale, final float scaleY, final int scissorX, final int scissorY, final float angle, final float alpha, final int type, final int table, final int[] intParams, final float[] vertexParams );
    public static synchronized native void batchDraw2DSpriteWMap( final String textureName, final int mapHeight, final int mapWidth, final int mapX, final int mapY, final int baseX, final int baseY, final float x, final float y, final float scaleX, final float scaleY, final int scissorX, final int scissorY, final float angle, final float alpha, final int type, final int table, final int[] intParams, final float[] vertexParams );

    /**
     * From here to the end of the collision calls, only loadPinPointMesh, loadPinPointMeshSDCard
     * and unloadPinPointMesh are synchronized; the rest do not wait on the class lock.
     */
    public static native void setParentAnimation( final String animation, final String parent );
    public static native void loadAnimationResource( final String animationName, final byte[] data, final byte[] texData );
    public static native void loadAnimationResourceSDCard( final String name, final String uri, final String binUri );
    /**
     * updateTmpCamera and updateTmpCameraFOV have identical signatures, the same as
     * updateCameraFOV, but unlike it they are not synchronized.
     */
    public static native void updateTmpCamera( final float fromX, final float fromY, final float fromZ, final float toX, final float toY, final float toZ, final float fovDegree );
    public static native void updateTmpCameraFOV( final float fromX, final float fromY, final float fromZ, final float toX, final float toY, final float toZ, final float fovDegree );
    public static native void updateTmpCameraNear( final float camZ );
    public static native void unloadAnimationResource( final String animationName );
    public static native void updateAnimationTime( final long newTime );
    public static native void updateAllAnimations( final long newTime );
    /**
     * registerAnimationDetail returns an int, and unregisterAnimationDetail takes an int named
     * animationID.
     */
    public static native int registerAnimationDetail( final int visualIndex, final int baseIndex, final int dataIndex, final String platformPath, final String dimensionPath, final boolean shouldPlayLoop, final int timeTempo, final int timeBegin, final int timeDuration );
    public static native void unregisterAnimationDetail( final int animationID );
    public static native float getAnimationSpeed( final String animationName );
    public static native void setAnimationSpeed( final String animationName, final float speed );
    public static native boolean animationIsPlaying( final String name );
    public static native void animationLoad( final String name, final String path );
    public static native void animationPlay( final String name, final int n, final long time );
    public static native void animationReplay( final String name );
    public static native void animationRewind( final String name );
    public static native void animationStop( final String name );
    public static native void animationSync( final String m1, final String m2 );
    public static native void animationUnload( final String m );
    /**
     * Takes a float[] ptr with a start offset and returns a boolean.
     */
    public static native boolean getAnimationMatrix( final String name, final String modelName, final float[] ptr, final int offset );
    /**
     * registerSpine returns an int, and every spine call here takes an int spineId or spineIndex
     * as its first argument.
     */
    public static native int registerSpine( final int spineId, final float x, final float y, final float z, final float scale, final int layerId, final boolean repeat, final int priority );
    public static native void updateSpine( final int spineId, final long duration );
    public static native void updateSpineConstant( final int spineId );
    public static native void drawSpine( final int spineId, final String platform, final float baseAngleDegree, final float constantMovement, final float sinFactor, final float cosFactor, final float scale, final int adjustZ );
    public static native void startSpine( final int spineId, final long timeline );
    public static native void stopSpine( final int spineId );
    public static native void enableSpineCheckAnimationTrackEnd( final int spineId );
    public static native boolean isSpineAnimationTrackFinished( final int spineId );
    public static native void clearSpineOverrideTexUVMap( final int spineIndex );
    /**
     * Both override setters return a boolean, while clearSpineOverrideTexUVMap takes only the
     * index.
     */
    public static native boolean setSpineOverrideTexUV( final int spineIndex, final String modelName, final int region, final float[] data );
    public static native boolean setSpineOverrideRegionAttachment( final int spineIndex, final String slotName, final String newRegionName, final String originalRegionName );

    /**
     * Collision data comes as polygons or meshes; the two JudgeAndAdjust calls take a from point
     * and a to point as six floats plus a Vector3F result and return a boolean, and
     * collisionGetHeight returns a float for a mesh name and a point.
     */
    public static native void createCollisionPolygon( final String name, final String path );
    public static native void loadCollisionMesh( final String name, final byte[] data );
    public static native void loadCollisionMeshSDCard( final String name, final String uri );
    public static native boolean collisionPolygonJudgeAndAdjust( final String name, final float fromX, final float fromY, final float fromZ, final float toX, final float toY, final float toZ, final Vector3F result );
    public static native boolean collisionMeshJudgeAndAdjust( final String name, final float fromX, final float fromY, final float fromZ, final float toX, final float toY, final float toZ, final Vector3F result );
    public static native void unloadCollisionPolygon( final String name );
    public static native void unloadCollisionMesh( final String name );
    public static native float collisionGetHeight( final String meshName, final float x, final float y, final float z );
    public static synchronized native void loadPinPointMesh( final String name, final byte[] data );
    public static synchronized native void loadPinPointMeshSDCard( final String name, final String path );
    /**
     * The polygon vertex calls address an entry by a long index under a polygon name: a getter and
     * setter for an enabled flag, and an add call taking a float[] of values.
     */
    public static native boolean getCollisionPolygonVertexesEnabled( final String name, final long index );
    public static native void setCollisionPolygonVertexesEnabled( final String name, final long index, final boolean flag );
    public static native void addCollisionPolygonVertexes( final String name, final long index, final float[] values );
    public static synchronized native void unloadPinPointMesh( final String name );

    /**
     * The cutin camera has its own two update calls; updateCameraCutin takes near and far planes,
     * a field of view, a position and one angle rather than a target point.
     */
    public static synchronized native void updateCameraCutin( final float zNear, final float zFar, final float fovDegree, final float posX, final float posY, final float posZ, final float angle );
    public static synchronized native void updateCameraCutinFOV( final float fromX, final float fromY, final float fromZ, final float toX, final float toY, final float toZ, final float fovDegree );

    /**
     * The four createAndSaveChameleonBitmap forms share one signature and differ only by their
     * suffix; the two createChameleonBitmapData forms take a ByteBuffer instead of a uri, and the
     * WBlend form adds a blend name.
     */
    public static synchronized native void createAndSaveChameleonBitmap8888( final String uri, final String path, final int width, final int height, final int quality );
    public static synchronized native void createAndSaveChameleonBitmap5551( final String uri, final String path, final int width, final int height, final int quality );
    public static synchronized native void createAndSaveChameleonBitmap4444( final String uri, final String path, final int width, final int height, final int quality );
    public static synchronized native void createAndSaveChameleonBitmap( final String uri, final String path, final int width, final int height, final int quality );
    public static synchronized native void createChameleonBitmapData( final ByteBuffer data, final String path, final int width, final int height, final int quality );
    public static synchronized native void createChameleonBitmapDataWBlend( final ByteBuffer data, final String path, final int width, final int height, final int quality, final String blendName );

    /**
     * The parts filter table and the render priority list both load from a byte[] blob, but only
     * the filter table also has an SDCard form.
     */
    public static synchronized native void loadPartsFilterTable( final byte[] blob );
    public static synchronized native void loadPartsFilterTableSDCard( final String uri );

    public static synchronized native void loadRenderPriorityList( final byte[] blob );

    /**
     * The ten setExpansion calls each take one float and share their numbering with the EXPANSION1
     * to EXPANSION10 entries in MFShaderUniforms.
     */
    public static synchronized native void setExpansion1( final float value );
    public static synchronized native void setExpansion2( final float value );
    public static synchronized native void setExpansion3( final float value );
    public static synchronized native void setExpansion4( final float value );
    public static synchronized native void setExpansion5( final float value );
    public static synchronized native void setExpansion6( final float value );
    public static synchronized native void setExpansion7( final float value );
    public static synchronized native void setExpansion8( final float value );
    public static synchronized native void setExpansion9( final float value );
    public static synchronized native void setExpansion10( final float value );

    public static synchronized native void enableBreak();
    /**
     * Takes a mesh id and four floats, the same count as the v4MeshParams uniform name in
     * MFShaderUniforms.
     */
    public static synchronized native void setMeshParams( final String meshId, final float p1, final float p2, final float p3, final float p4 );
    public static synchronized native void setCameraClipPoint( final float x, final float y, final float z );
    /**
     * Takes cameraTypes as an int[] and cameraDist as a float[], alongside a shader id, priority,
     * type and activate flag.
     */
    public static synchronized native void setPostProcess( final String postProcessShaderId, final int priority, final int type, final boolean activate, final int[] cameraTypes, final float[] cameraDist );
    public static synchronized native void setMaxPaletteMatrices( final int numel );
    /**
     * These mirror the addMeshBo2Part pair with blockID in place of layerNum and a final flag
     * named change rather than shouldRenewal.
     */
    public static synchronized native void changeMeshBo2Part( final String name, final int blockID, final byte[] data, final int[] range, final String[] mrfNames, final boolean change );
    public static synchronized native void changeMeshBo2PartSDCard( final String name, final int blockID, final String uri, final int[] range, final String[] mrfNames, final boolean change );
}
