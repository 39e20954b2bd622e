/*
 * Subclasses the base game's GCM intent service unchanged, so that it exists under this dev app's
 * package.
 */
package com.veldevo.deathlandcodexdev;

public class GCMIntentService extends com.veldevo.deathland.GCMIntentService {
    
}
