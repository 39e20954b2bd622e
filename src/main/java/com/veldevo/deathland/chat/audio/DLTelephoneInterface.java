/*
 * Contract for the voice call controller: creating and resetting the audio chat, choosing the
 * target, starting and ending calls, child connection, and recording control.
 */
package com.veldevo.deathland.chat.audio;

public interface DLTelephoneInterface {
    void createAudioChat();
    void resetAudioChat();
    void onHolePunch(String ip, int port, String peerId);
    void callEnd();
    void startChat();
    void startCall();
    void setSendId(long peerId, long callId, long charaId);
    boolean needConnectChild();
    void connectChild();
    void stopRecordAndPlay();
    void restartRecordAndPlay();
}
