/*
 * Runs two-way voice chat over UDP for at most USER_NUM peers. A record thread reads 480-sample
 * PCM frames from the microphone and, while the mic is on, Opus-encodes them into a send queue. A
 * send thread drains that queue and sends each frame to every occupied peer slot. Incoming packets
 * enter through addPacket, and a playback thread decodes each one with the sender's own decoder
 * into that sender's AudioTrack. A timeout thread moves a silent peer to the relay address and
 * later hangs it up. All four threads share the slot array, the playing/recording flags and two
 * bounded queues, and they loop until recordReset clears tellStartFlag.
 */
package com.veldevo.deathland.chat.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.codecs.OpusDecoder;
import com.veldevo.deathland.codecs.OpusEncoder;
import com.veldevo.deathland.compatibility.PlatformFactory;
import com.veldevo.deathland.ui.goldtree.top.OnTheSpotLoadUIManager;
import com.veldevo.deathland.ui.goldtree.top.gameui.InGameUI;
import com.veldevo.mmoframework.ui.goldtree.component.UIImage;
import com.veldevo.mmoframework.utils.LogUtil;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class AudioChat
{
    /***静的メンバ ******************************************************************************/
    // 最大通話可能人数
    public final static int USER_NUM = 2;
    /**
     * One rate for the recorder and every AudioTrack; recorded and played PCM must keep matching.
     */
    private final static int SAMPLING_RATE = 44100;
    /**
     * Samples per recorded frame, which is also the byte capacity of an encoded frame and the
     * sample capacity of a decoded one; at 44100 Hz, 480 samples are about 10.9 ms of audio.
     */
    private final static int OPUS_BUFFER = 480;
    /**
     * Floor in bytes for both audio buffers: 3840 bytes are 1920 16-bit samples, or four
     * 480-sample frames.
     */
    private final static int MIN_BUFFER_SIZE = 3840;
    /**
     * Milliseconds without packets on a direct link before the peer is switched to the relay;
     * checked once a second, so detection can lag by up to about a second.
     */
    private final static int TALK_TIMEOUT = 2000;
    /**
     * Milliseconds without packets on the relay before the slot is hung up.
     */
    private final static int RELAY_TIMEOUT = 10000;
    /**
     * Volume factor for the BGM and SE managers: 1.0 restores game audio, 0.1 below cuts it to a
     * tenth during chat.
     */
    private static final float DISABLE_CHAT_ADJUST_PARAM = 1.0f;
    private static final float ENABLE_CHAT_ADJUST_PARAM = 0.1f;
    
    
    /***member**********************************************************************************/
    private short recBuffer[] = new short[OPUS_BUFFER];
    
    private UDPTransmission transmission;
    private AudioRecord recorder = null;
    /**
     * Fixed slots indexed 0 to USER_NUM-1; a slot is free while its peerId is the empty string.
     */
    private UserData[] userDatas = new UserData[USER_NUM];
    
    /**
     * Incoming frames; addPacket empties it once 50 are waiting, so it stays well below its
     * capacity of 250.
     */
    private BlockingQueue<PacketData> voicePackets = new ArrayBlockingQueue<>(250);
    /**
     * Outgoing encoded frames; add throws IllegalStateException once 250 are queued, which the
     * record thread's catch absorbs.
     */
    private BlockingQueue<PacketData> sendPackets = new ArrayBlockingQueue<>(250);
    
    private PlaybackThread playbackThread;
    private RecordThread recordThread;
    private SendThread sendThread;
    private TimeoutThread timeoutThread;
    
    private OpusEncoder opusEncoder;
    
    /**
     * recording gates encoding in the record thread; playing gates track writes, packet intake and
     * the timeout checks.
     */
    private boolean recording = false;  //!!マイクON/OFF
    private boolean playing = false;    //!!スピーカーON/OFF
    
    /**
     * Only stored here and cleared by hangupAll.
     */
    private boolean connectChild = false;  //!!子機の場合,connectChild = true
    
    /**
     * Loop condition for all four threads; once false they exit and are never restarted, so an
     * instance is finished after recordReset.
     */
    private volatile boolean tellStartFlag = true;

    /**
     * Notified from callHangup, so it can run on the timeout thread when a relay timeout ends the
     * call.
     */
    private AudioChatListener listener;
    
    public interface AudioChatListener
    {
        void onCallEnd();
    }
    
    
    
    //ノイズ抑制機能
    private AcousticEchoCanceler acousticEchoCanceler = null;
    /**
     * Both effects are tied to the recorder's audio session and stay null when the platform lacks
     * them or create returns null.
     */
    private NoiseSuppressor noiseSuppressor = null;
    
    
    /***constructor*****************************************************************************/
    public AudioChat(UDPTransmission transmission, AudioChatListener listener) throws SocketException, UnknownHostException
    {
        this.transmission = transmission;
        this.listener = listener;
        
        //推奨バッファサイズとMIN_BUFFER_SIZEの大きい方を使用
        int inBufSize = Math.max(AudioRecord.getMinBufferSize(SAMPLING_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), MIN_BUFFER_SIZE);
        int outBufSize = Math.max(AudioTrack.getMinBufferSize(SAMPLING_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), MIN_BUFFER_SIZE);
        if (LogUtil.isEnable())
        {
            LogUtil.logd(getClass().getSimpleName(), "inBufSize = " + inBufSize + ", outBufSize = " + outBufSize);
        }
        
        // One recorder for the object's lifetime; calls only start and stop it until recordReset
        // releases it.
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLING_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, inBufSize);   //マイク録音用
        
        //ノイズキャンセラーの設定
        if (Build.VERSION.SDK_INT >= 16)
        {
            //エコーキャンセラー
            if (AcousticEchoCanceler.isAvailable())
            {
                // create can return null even when isAvailable is true, hence the check.
                acousticEchoCanceler = AcousticEchoCanceler.create(recorder.getAudioSessionId());
                if (acousticEchoCanceler != null)
                {
                    acousticEchoCanceler.setEnabled(true);
                }
            }
            
            //ノイズ低減
            if (NoiseSuppressor.isAvailable())
            {
                noiseSuppressor = NoiseSuppressor.create(recorder.getAudioSessionId());
                if (noiseSuppressor != null)
                {
                    noiseSuppressor.setEnabled(true);
                }
            }
        }
        
        // Each slot gets its own track and Opus decoder, so one peer's decoder state and queued
        // audio never mix with another's.
        for (int i = 0; i < USER_NUM; i++)
        {
            userDatas[i] = new UserData(outBufSize);
        }
        
        opusEncoder = OpusEncoder.create();
        
        //みんなで通話処理を行うためにRecordとPlaybackの処理(Thread)を走らせておく
        tellStartFlag = true;
        if (LogUtil.isEnable())
        {
            LogUtil.logd(getClass().getSimpleName(), "AudioChat:tellStartFlag = " + tellStartFlag);
        }
        // The threads start at once and idle until a chat begins: send and playback block on take,
        // and the timeout thread skips all slots while playing is false.
        playbackThread = new PlaybackThread();
        recordThread = new RecordThread();
        sendThread = new SendThread();
        timeoutThread = new TimeoutThread();
        
        playbackThread.start();
        recordThread.start();
        sendThread.start();
        timeoutThread.start();
    }
    
    /***accessor*****************************************************************************/
    public boolean isConnectChild() { return connectChild; }
    public void setConnectChild(boolean connectChild) { this.connectChild = connectChild; }
    public UserData[] getUserDatas() { return userDatas; }
    
    
    /***innerClass*****************************************************************************/
    //時間経過による強制切断
    private class TimeoutThread extends Thread
    {
        /**
         * Every second, for each occupied slot while the speaker is on: a direct link silent
         * longer than 2 s moves to the relay with a fresh timer, and a relay link silent longer
         * than 10 s is hung up. Example: last packet at t=0, switch near t=2-3 s, hangup near
         * t=12-13 s if nothing arrives.
         */
        public void run()
        {
            while(tellStartFlag)
            {
                try
                {
                    Thread.sleep(1000);
                    
                    for (int i = 0; i < USER_NUM; i++)
                    {
                        // Free slots are skipped, and so is every slot while the speaker is off.
                        if (!playing || userDatas[i].getPeerId().equals(""))
                        {
                            continue;
                        }
                        
                        if (userDatas[i].isRelay())
                        {//リレーサーバー接続後のタイムアウト判定
                            if (userDatas[i].getLastPacketTime() + RELAY_TIMEOUT < System.currentTimeMillis())
                            {
                                if (LogUtil.isEnable())
                                {
                                    LogUtil.logd(getClass().getSimpleName(), "relay timeout");
                                }
                                //強制切断
                                hangup(i);
                            }
                        }
                        else
                        {//P2Pチャット中のタイムアウト判定
                            if (userDatas[i].getLastPacketTime() + TALK_TIMEOUT < System.currentTimeMillis())
                            {
                                if (LogUtil.isEnable())
                                {
                                    LogUtil.logd(getClass().getSimpleName(), "timeout");
                                }
                                //リレーサーバー経由で再接続
                                userDatas[i].setRelay(true);
                                userDatas[i].setLastPacketTime(System.currentTimeMillis());  //タイムアウト判定開始時刻をリセットしておく
                                // The peer ID is kept and only the address changes, so later sends
                                // go to the relay host and port.
                                userDatas[i].setConnectInfo(userDatas[i].getPeerId(), "voice-relay.example", 4951);
                            }
                        }
                    }
                }
                catch(InterruptedException e)
                {
                    // An interrupt from recordReset lands here; the loop then sees the cleared
                    // flag and ends.
                    System.out.println("Timeout thread stopped");
                }
            }
        }
    }
    
    //パケット送信
    private class SendThread extends Thread
    {
        /**
         * Blocks until a frame is queued, then sends one copy per occupied slot, each addressed to
         * that slot's peer ID and its current IP and port.
         */
        public void run()
        {
            while(tellStartFlag)
            {
                try
                {
                    //送信パケットがなければwait
                    PacketData packetData = sendPackets.take();
                    
                    for (int i = 0; i < USER_NUM; i++)
                    {
                        if (!userDatas[i].getPeerId().equals(""))
                        {
                            //接続情報が入っていれば送信
                            Packet packet = new Packet(1);
                            packet.setBodyAsBytes(packetData.getData(), packetData.getDataSize());
                            packet.setTargetId(userDatas[i].getPeerId());
                            transmission.send(packet, userDatas[i].getIp(), userDatas[i].getPort());
                        }
                    }
                }
                catch(InterruptedException e)
                {
                    // Interrupts from recordReset end take; the loop then rechecks the flag.
                    e.printStackTrace();
                }
            }
        }
    }
    
    
    //録音
    private class RecordThread extends Thread
    {
        /**
         * Reads one frame each pass even with the mic off, so the loop is paced by the recorder
         * and frames read while recording is false are discarded.
         */
        public void run()
        {
            // Reused for every frame, which is why each queued packet gets a clone; without it the
            // send thread could read bytes already overwritten by the next frame.
            byte[] buffer = new byte[OPUS_BUFFER];  //opus圧縮後のデータを入れる変数
            
            while(tellStartFlag)
            {
                try
                {
                    // Stays -1 when the mic is off; otherwise holds the encoded byte count or a
                    // negative error code.
                    int dataSize = -1;
                    //録音
                    recorder.read(recBuffer, 0, OPUS_BUFFER);
                    
                    if (recording)
                    {//マイクON
                        //opus圧縮
                        dataSize = opusEncoder.encode(recBuffer, 0, buffer, 0);
                        
                        // A negative result is an encoder error; that frame is dropped and
                        // recording goes on.
                        if (dataSize < 0)
                        {//Opusエンコーダー失敗
                            if (LogUtil.isEnable())
                            {
                                LogUtil.logd(getClass().getSimpleName(), "Opus encode error:" + dataSize);
                            }
                        }
                        else
                        {//エンコード成功
                            //送信キューへ
                            sendPackets.add(new PacketData(buffer.clone(), dataSize));
                        }
                    }
                    else
                    {//マイクOFF
                        //無音データを作成せずに無視する
                    }
                }
                catch(Exception e)
                {
                    // Any exception, including a full send queue, is printed and the loop moves to
                    // the next frame.
                    e.printStackTrace();
                }
            }
        }
    }
    
    //Record済みデータの再生
    private class PlaybackThread extends Thread
    {
        /**
         * Blocks for the next received frame and routes it to its sender's slot; a sender that
         * matches no slot falls back to index 0, and the ID comparison then drops the frame.
         */
        public void run()
        {
            while(tellStartFlag)
            {
                try
                {
                    //音声データパケットがなければwait
                    PacketData packetData = voicePackets.take();
                    
                    //送信元を特定
                    int index = getIdIndex(packetData.getSenderId());
                    if (!userDatas[index].getPeerId().equals(packetData.getSenderId()))
                    {
                        continue;
                    }
                    if (LogUtil.isEnable())
                    {
                        LogUtil.logd(getClass().getSimpleName(), "before play data: " + packetData.getDataSize());
                    }
                    
                    // The boolean result is ignored; decode errors are logged inside write.
                    userDatas[index].write(packetData);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An encoded frame: data may be longer than dataSize, since outgoing frames carry the whole
     * 480-byte buffer. senderId is set only on incoming frames.
     */
    private class PacketData
    {
        String senderId;
        byte[] data;
        int dataSize;
        
        public PacketData(byte[] data, int dataSize)
        {
            this.data = data;
            this.dataSize = dataSize;
        }
        
        public byte[] getData() { return this.data; }
        public int getDataSize() { return this.dataSize; }
        public void setSenderId(String senderId) { this.senderId = senderId; }
        public String getSenderId() { return senderId; }
    }

    /**
     * One peer slot: address, relay flag, time of the last packet, and the peer's own track and
     * decoder. It is touched by the caller, the timeout thread, and the playback thread.
     */
    public class UserData
    {
        private String peerId = "";
        private String ip = "";
        private int port = 0;
        private boolean relay = false;
        private long lastPacketTime = 0;
        private AudioTrack track;
        private OpusDecoder opusDecoder;

        public UserData(int outBufSize)
        {
            // Stream mode lets frames be appended as they arrive.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLING_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, outBufSize, AudioTrack.MODE_STREAM);
            opusDecoder = OpusDecoder.create();
        }

        public String getPeerId() { return peerId; }
        public String getIp() { return ip; }
        public int getPort() { return port; }
        public boolean isRelay() { return relay; }
        public void setRelay(boolean relay) { this.relay = relay; }
        public long getLastPacketTime() { return lastPacketTime; }
        public void setLastPacketTime(long lastPacketTime) { this.lastPacketTime = lastPacketTime; }

        /**
         * Starting the track also restarts the timeout clock; with the initial lastPacketTime of
         * 0, the timeout thread would treat the slot as long silent.
         */
        public void play()
        {
            track.play();
            lastPacketTime = System.currentTimeMillis();
        }

        public void setConnectInfo(String peerId, String ip, int port)
        {
            this.peerId = peerId;
            this.ip = ip;
            this.port = port;
        }

        /**
         * Decodes into a new 480-sample array; a non-negative result is the sample count, and only
         * that many samples are written. It returns true on a successful decode even when the
         * speaker is off and nothing is played.
         */
        public boolean write(PacketData packetData)
        {
            boolean success = false;
            //受信データ処理
            short[] playbackData = new short[OPUS_BUFFER];
            
            //OPUS圧縮されたデータなのでデコードする
            int result = opusDecoder.decode(packetData.getData(), 0, packetData.getDataSize(), playbackData, 0);
            
            if (result < 0)
            {//Opusデコード失敗
                if (LogUtil.isEnable())
                {
                    LogUtil.logd(getClass().getSimpleName(), "Opus decode error:" + result);
                }
            }
            else
            {//デコード成功
                //スピーカーON
                if (playing)
                {
                    //再生
                    track.write(playbackData, 0, result);
                }

                success = true;
            }

            return success;
        }

        /**
         * Frees the slot but leaves the track and decoder in place for the next peer that takes
         * it.
         */
        public void reset()
        {
            peerId = "";
            ip = "";
            port = 0;
            relay = false;
            lastPacketTime = 0;
        }

        /**
         * Pausing and then flushing drops any audio still queued, so a resumed or reused track
         * starts without stale sound.
         */
        public void resetTrack()
        {
            track.pause();
            track.flush();
        }
    }
    
    
    /***ユーザ用のトランザクション****************************************************/
    public void startChat(String ip, int port, String peerId)
    {
        // Registers the peer, and only when earphones are connected does it start the mic and the
        // peer's track, set both flags, show the icon and duck the game volume. Without earphones
        // the slot stays registered, but nothing starts and game volume is restored. The toast
        // appears only when the speaker was off.
        if (LogUtil.isEnable())
        {
            LogUtil.logd(getClass().getSimpleName(), "startChat call ip = " + ip + ", port = " + port + ", peerId = " + peerId);
        }
        
        addData(ip, port, peerId);
        if(DeathLand.getContext().isConnectEarphones() == true)
        {
            if(playing == false)
            {
                DeathLand.showToast("\u97f3\u58f0\u30c1\u30e3\u30c3\u30c8\u3092\u884c\u3046\u3053\u3068\u3067\u30c7\u30fc\u30bf\u4f7f\u7528\u91cf\u304c\u5897\u52a0\u3057\u307e\u3059\u3002Wi-Fi\u3067\u306e\u3054\u5229\u7528\u3092\u304a\u3059\u3059\u3081\u3057\u307e\u3059\u3002");
            }
            recorder.startRecording();
            userDatas[getIdIndex(peerId)].play();
            recording = true;
            playing = true;
            
            //通話ボタンを表示
            setVisibleChatIcon(true);
            //音量を下げる
            PlatformFactory.get().getBGMManager().setAdjustAudioChatVolume(ENABLE_CHAT_ADJUST_PARAM);
            //音量を下げる
            PlatformFactory.get().getSEManager().setAdjustAudioChatVolume(ENABLE_CHAT_ADJUST_PARAM);
        }
        else
        {
            //イヤホンつながってないので通信しない
            //通話ボタンを非表示で
            setVisibleChatIcon(false);
            //音量を戻す
            PlatformFactory.get().getBGMManager().setAdjustAudioChatVolume(DISABLE_CHAT_ADJUST_PARAM);
            //音量を戻す
            PlatformFactory.get().getSEManager().setAdjustAudioChatVolume(DISABLE_CHAT_ADJUST_PARAM);
        }
    }
    
    //パケット追加
    public void addPacket(Packet packet)
    {
        // Only frames from a registered slot are kept. The timestamp is refreshed before the
        // speaker check, so it records arrival, not playback.
        int index = getIdIndex(packet.getSenderId());
        if (!userDatas[index].getPeerId().equals(packet.getSenderId()))
        {
            return;
        }
        userDatas[index].setLastPacketTime(System.currentTimeMillis());  //音声データが来ていることの確認

        if (!playing)
        {//スピーカーOFF(処理を破棄)
            return;
        }

        // With 50 or more waiting, the whole backlog is dropped so playback does not fall behind;
        // 50 of this sender's frames are about 0.54 s of audio.
        if (voicePackets.size() >= 50)
        {
            voicePackets.clear();
        }

        // The whole body is the encoded frame, so its length is the valid size.
        PacketData packetData = new PacketData(packet.getBody(), packet.getBody().length);
        packetData.setSenderId(packet.getSenderId());
        voicePackets.add(packetData);
    }
    
    //全員の通話切断
    public void hangupAll()
    {
        //スピーカーOFF
        for (int i = 0; i < USER_NUM; i++)
        {
            // Every slot is freed; tracks are paused and flushed only if the speaker was on.
            userDatas[i].reset();
            
            if (playing)
            {//スピーカーOFF＆切断時(接続されている場合のみ)
                userDatas[i].resetTrack();
            }
        }
        
        playing = false;
        // The recorder is stopped only if it was started.
        if (recording)
        {
            //マイクOFF
            recorder.stop();
        }
        recording = false;
        
        this.connectChild = false;
        //通話ボタンを非表示で
        setVisibleChatIcon(false);
        //音量を戻す
        PlatformFactory.get().getBGMManager().setAdjustAudioChatVolume(DISABLE_CHAT_ADJUST_PARAM);
        //音量を戻す
        PlatformFactory.get().getSEManager().setAdjustAudioChatVolume(DISABLE_CHAT_ADJUST_PARAM);
    }

    //指定したスロットを切断
    public void hangup(int index)
    {
        // Frees one slot and flushes its track; when no slot still has an address, the whole call
        // ends through callHangup.
        if (index < USER_NUM)
        {
            userDatas[index].reset();
            userDatas[index].resetTrack();

            //全員の切断判定 → 2人とも切断
            boolean allHangup = false;
            // Breaks at the first slot that still has an IP. Reaching i == 1 with both slots empty
            // means all slots are free, so this check relies on USER_NUM being 2.
            for (int i = 0; i < USER_NUM; i++)
            {
                if (!userDatas[i].getIp().equals(""))
                {//接続中がいたら終了
                    break;
                }

                if (i == 1)
                {//全員切断された！
                    allHangup = true;
                }
            }

            if (allHangup)
            {//全員退出の場合は通話終了
                callHangup();
            }
        }
    }

    //通話終了
    public void callHangup()
    {
        // State is torn down before the listener runs, so the listener sees the call already
        // ended.
        hangupAll();

        //通話終了
        listener.onCallEnd();
    }
    
    /***ユーザ用のトランザクション****************************************************/
    public void recordReset()
    {
        // Permanent shutdown: clears the loop flag and wakes the three blocking threads, then
        // releases the recorder, the tracks and the effects. The record thread is not interrupted;
        // it exits at its next check of the flag.
        if (LogUtil.isEnable())
        {
            LogUtil.logd(getClass().getSimpleName(), "*** recordReset ***");
        }

        tellStartFlag = false;
        if (LogUtil.isEnable())
        {
            LogUtil.logd(getClass().getSimpleName(), "recordReset:tellStartFlag = " + tellStartFlag);
        }
        // Interrupts wake threads blocked in take or sleep so they can see the cleared flag.
        playbackThread.interrupt();
        sendThread.interrupt();
        timeoutThread.interrupt();

        if (recorder != null)
        {
            recorder.release();
            recorder = null;
        }
        recording = false;
        playing = false;
        for (int i = 0; i < USER_NUM; i++)
        {
            // Released tracks cannot play again, another reason the instance cannot be reused.
            userDatas[i].track.release();
        }

        /***** ノイズキャンセラーを停止 *****/
        if (acousticEchoCanceler != null)
        {
            acousticEchoCanceler.release();
            acousticEchoCanceler = null;
        }
        if (noiseSuppressor != null)
        {
            noiseSuppressor.release();
            noiseSuppressor = null;
        }
        /***** ノイズキャンセラーを停止 *****/

        // 1秒後に再生待ち・送信待ちのパケットを消す
        DeathLand.getContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs one second later on the handler's thread and empties both queues.
                voicePackets.clear();
                sendPackets.clear();
            }
        }, 1000);
    }
    
    //IDの一致するUserDataのインデックスを返す
    public int getIdIndex(String targetId)
    {
        // Linear search for a slot by peer ID; with no match it returns 0, so callers compare the
        // ID again. An empty ID matches the first free slot.
        for (int i = 0; i < USER_NUM; i++)
        {
            if (userDatas[i].getPeerId().equals(targetId))
            {
                return i;
            }
        }
        
        return 0;
    }
    
    /**
     * Adds the peer only if no slot already holds its ID, taking the first free slot; when every
     * slot is taken the call does nothing.
     */
    private void addData(String ip, int port, String  peerId)
    {//接続情報を追加
        //同じIDのデータが無いかチェック
        boolean add = true;
        
        for (int i = 0; i < USER_NUM; i++)
        {
            if (userDatas[i].getPeerId().equals(peerId))
            {//既に接続されている
                add = false;
                break;
            }
        }
        
        if (add)
        {//未接続なら追加
            for (int i = 0; i < USER_NUM; i++)
            {
                if (userDatas[i].getPeerId().equals(""))
                {//空きスロット発見
                    //スロットが空いていれば接続情報を追加
                    userDatas[i].setConnectInfo(peerId, ip, port);
                    break;
                }
            }
        }
    }

    //一時的に再生・録音をストップ(スピーカーOFF)
    public void stopRecordAndPlay()
    {
        //スピーカーOFF
        if (playing)
        {
            // Tracks are paused and flushed only if the speaker was on, mirroring hangupAll.
            for (int i = 0; i < USER_NUM; i++)
            {
                userDatas[i].resetTrack();
            }
        }
        
        playing = false;
        if (recording)
        {
            //マイクOFF
            recorder.stop();
        }
        recording = false;
        
        //通話ボタンを非表示で
        setVisibleChatIcon(false);
        //音量を戻す
        PlatformFactory.get().getBGMManager().setAdjustAudioChatVolume(DISABLE_CHAT_ADJUST_PARAM);
        //音量を戻す
        PlatformFactory.get().getSEManager().setAdjustAudioChatVolume(DISABLE_CHAT_ADJUST_PARAM);
    }

    //録音・再生を再開(スピーカーON)
    public void restartRecordAndPlay()
    {
        //再度再生開始
        recorder.startRecording();
        
        // Each slot's ID is looked up again; a free slot's empty ID resolves to the first free
        // slot, so free tracks are started too, and each play() restarts that slot's timeout
        // clock.
        for (UserData userData : userDatas)
        {
            userDatas[getIdIndex(userData.getPeerId())].play();
        }
        
        recording = true;
        playing = true;
        
        //通話ボタンを表示
        setVisibleChatIcon(true);
        //音量を下げる
        PlatformFactory.get().getBGMManager().setAdjustAudioChatVolume(ENABLE_CHAT_ADJUST_PARAM);
        //音量を下げる
        PlatformFactory.get().getSEManager().setAdjustAudioChatVolume(ENABLE_CHAT_ADJUST_PARAM);
    }

    private void setVisibleChatIcon(boolean enable)
    {
        // If the in-game UI or its chatIcon child is not found, the call does nothing.
        InGameUI inGameUI = (InGameUI) OnTheSpotLoadUIManager.get().getUI("inGameUI");
        if (inGameUI != null)
        {
            UIImage chatIcon = (UIImage)inGameUI.getChildByName("chatIcon");
            if (chatIcon != null)
            {
                chatIcon.setVisible(enable);
            }
        }
    }
}
