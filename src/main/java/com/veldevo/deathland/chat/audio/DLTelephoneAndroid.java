/*
 * Runs the game's voice calls. It owns one UDPTransmission bound to port 3950 on the device's IPv4
 * address and one AudioChat built on top of it, and it passes transmission callbacks (hole punch
 * results and audio packets) on to AudioChat. createAudioChat must run first, because most methods
 * here do nothing but log while audioChat or transmission is null. setSendId picks the call target
 * and sets callId. startCall and startChat then send CALL or ANSWER text to the voice server on
 * background threads, and a successful CALL is also sent to the callee as a game command.
 * onCallEnd clears the per-call state.
 */
package com.veldevo.deathland.chat.audio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.area.DLArea;
import com.veldevo.deathland.quest.MultiplayerQuestManager;
import com.veldevo.deathland.quest.QuestRoomInfo;
import com.veldevo.mmoframework.area.WorldManager;
import com.veldevo.mmoframework.online.MMO1Manager;
import com.veldevo.mmoframework.user.User;
import com.veldevo.mmoframework.utils.LogUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Also acts as AudioChat's listener, so AudioChat reports the end of a call through onCallEnd
 * here, which is not part of DLTelephoneInterface.
 */
public class DLTelephoneAndroid implements DLTelephoneInterface, AudioChat.AudioChatListener {
    /**
     * Created once by createAudioChat and then reused; later calls only rebind its socket to the
     * current local address.
     */
    private UDPTransmission transmission;
    /**
     * Null until createAudioChat succeeds, and null again after resetAudioChat; each relay method
     * checks it first.
     */
    private AudioChat audioChat;
    private long callId = 0; //setSendIdで設定されるCALL先のID。0の場合はCALL/ANSWERを送らない。
    private List<Long> callSentCharaIds = new ArrayList<>(); //CALL済Character_idを入れているListです。これに入っているIdへのCALLは送りません。

    public void createAudioChat() {
        if (LogUtil.isEnable())LogUtil.logd(getClass().getSimpleName(),"createAudioChat call");
        if(transmission == null) {
            //送受信を行うクラスです
            try {
                // The peer id starts empty until setSendId assigns one; if construction throws,
                // transmission stays null and the AudioChat step below is skipped.
                transmission = new UDPTransmission(this, 3950, getLocalIp(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            //UDPソケットがnullではない場合、リセット
            try {
                // Keeps the same object and port but closes and rebinds the socket to whatever
                // address getLocalIp returns now.
                transmission.resetSocket(getLocalIp());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An existing AudioChat is kept across repeated calls; a new one is built only after
        // resetAudioChat has set the field to null.
        if (audioChat == null && transmission != null) {
            if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "Check createAudioChat");
            //音声の送受信・処理を行うクラスです。
                try {
                    audioChat = new AudioChat(transmission, this);
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }


        }
    }

    /**
     * Stops recording and playback and drops the AudioChat, but leaves transmission and its
     * threads running so the next createAudioChat can reuse them.
     */
    public void resetAudioChat() {
        if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "resetAudioChat call");

        //念のためnullだった場合の対応をしておく
        if (audioChat != null) {
            audioChat.recordReset(); //録音再生系のリセット
            audioChat = null; //破棄
        }
        else{
            if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "resetAudioChat: audioChat is null.");
        }
    }

    /*
     *
     * DLTelephoneInterfaceからのCallbackです。
     *
     */

    public void onHolePunch(String ip, int port, String peerId) {
        // Runs on UDPTransmission's processor thread when an HP text command arrives; the peer's
        // ip, port and id are handed to AudioChat to start the stream.
        if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "onHolePunch call ip = " + ip + ", port = " + port + ", peerId = " + peerId);
        if (audioChat != null) {
            //AudioChatにリレーします。
            audioChat.startChat(ip, port, peerId);
        } else {
            //audioChatが未生成
            if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "audioChat is null");
        }
    }

    /**
     * Runs on UDPTransmission's processor thread for each DTYPE_AUDIO packet; packets that arrive
     * while audioChat is null are dropped.
     */
    public void onAudioPacket(Packet packet) {
        //audioChatが生成済みか
        if (audioChat != null) {
            //受け取ったPacketをストリームに渡す
            audioChat.addPacket(packet);
        } else {
            //audioChatが未生成
            if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "audioChat is null");
        }
    }

    public void callEnd() {
        // Only asks AudioChat to hang up; the local lists and the AudioChat are cleared in
        // onCallEnd, not here.
        if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "touchCallEnd call");
        if (audioChat != null) {
            //サーバに切断の旨を通知させる
            audioChat.callHangup();
        } else {
            //audioChatが未生成
            if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "audioChat is null");
        }
    }

    /**
     * Answering side: sends ANSWER&<local ip>|3950 to the voice server, plus one retry after 2
     * seconds if packetError is set. Sends nothing while callId is 0.
     */
    public void startChat() {
        //callIdが無い場合は通話をしている最中ではないので送らない
        if (callId > 0) {
            // This try only logs; getLocalIp is called again inside the thread, so the logged
            // address and the sent address are looked up separately.
            try {
                if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "startChat call");

                if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "body = ANSWER&" + getLocalIp() + "|3950");
            } catch (SocketException e) {
                e.printStackTrace();
            }

            // Sent on a new thread so the caller does not wait for the socket send or the 2-second
            // retry sleep.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //ANSWERを送信
                        Packet packet = new Packet(Packet.DTYPE_TEXT);
                        packet.setBodyAsString("ANSWER&" + getLocalIp() + "|3950");

                        if (transmission != null) {
                            //サーバへ送信
                            transmission.send(packet, "chat.voice.example", 3950);

                            //送信エラー時は2秒後に再送する
                            if (transmission.packetError) {
                                // packetError is set by send only for CALL& and ANSWER& bodies and
                                // is cleared only by resetSocket, so a failure left over from an
                                // earlier send also triggers this retry.
                                try {
                                    Thread.sleep(2000);

                                    //パケットを作り直して再送
                                    Packet retryPacket = new Packet(Packet.DTYPE_TEXT);
                                    // A fresh packet, so the retry carries a newly read local IP
                                    // and gets a new serial number from send.
                                    retryPacket.setBodyAsString("ANSWER&" + getLocalIp() + "|3950");
                                    transmission.send(retryPacket, "chat.voice.example", 3950);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Callでスタートするパターン。
     * Callをサーバに送信し、送信に成功した場合はCALLコマンドを相手に送る。
     */
    public void startCall() {
        // Same guard as startChat: no CALL is sent while callId is 0.
        if (callId > 0) {
            try {
                if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "startCall call");

                if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "CALL&" + getLocalIp() + "|3950|" + callId);
            } catch (SocketException e) {
                e.printStackTrace();
            }

            // The game-level CALL command follows only when the UDP CALL send left packetError
            // false.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //Callパケットを生成
                        Packet packet = new Packet(Packet.DTYPE_TEXT);
                        packet.setBodyAsString("CALL&" + getLocalIp() + "|3950|" + callId);

                        if (transmission != null) {
                            //Callを送信
                            transmission.send(packet, "chat.voice.example", 3950);

                            if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "transmission.packetError = " + transmission.packetError);
                            //packet送信にエラーがない場合はCALLコマンドを送る
                            if (!transmission.packetError) {
                                requestCall();
                            }
                        }
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        }
    }

    /**
     * Does nothing while transmission is null, so callId keeps its old value. Example:
     * setSendId(7, 42, 100) sets callId to 42 and records character 100; calling it again with
     * character 100 before onCallEnd sets callId to 0, so startCall and startChat send nothing.
     */
    public void setSendId(long peerId, long callId, long charaId) {
        if (transmission != null) {
            boolean call = true;
            for (long callSentCharaId : callSentCharaIds) {
                if (charaId == callSentCharaId) {
                    call = false;
                    break;
                }
            }

            if (call) {
                // Sets the sender id stamped on every later outgoing packet, not the address the
                // packets go to.
                transmission.setPeerId(Long.toString(peerId));
                this.callId = callId;
                callSentCharaIds.add(charaId);
            } else {
                this.callId = 0;
            }
        }
    }

    @Override
    public boolean needConnectChild() {
        // True only when the local character leads the current multiplayer quest, AudioChat
        // exists, at least two user entries have a non-empty IP, and the child connection is not
        // yet marked. Example: the leader with IPs [a, b, ""] gets a count of 2, so true; it
        // becomes false after sendConnectChild sets the flag.
        boolean result = false;
        QuestRoomInfo roomInfo = MultiplayerQuestManager.get().getCurrentQuest();
        if (roomInfo != null) {
            long leaderCharaId = roomInfo.getLeader().getCharaId();
            if (audioChat != null && User.getLocalUser().getPlayingCharacter().getCharacterId() == leaderCharaId) {
                int count = 0;
                for (AudioChat.UserData userData : audioChat.getUserDatas()) {
                    // Entries whose IP is the empty string are not counted.
                    if (!userData.getIp().equals("")) {
                        count++;
                    }
                }
                if (count >= 2 && !audioChat.isConnectChild()) {
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public void connectChild() {
        // sendConnectChild reads audioChat and user entries 0 and 1 without checks; a true result
        // from needConnectChild guarantees that both exist.
        sendConnectChild();
    }

    @Override
    public void stopRecordAndPlay() {
        if (audioChat != null) {
            audioChat.stopRecordAndPlay();
        }
    }

    @Override
    public void restartRecordAndPlay() {
        if (audioChat != null) {
            audioChat.restartRecordAndPlay();
        }
    }

    @Override
    public void onCallEnd() {
        // Clearing the list lets the same characters be called again in the next call.
        callSentCharaIds.clear();
        resetAudioChat();
    }

    private void requestCall() {
        // Format is CALL#<own mmo id>,<own character id>&<callId>, sent only to the mmo id equal
        // to callId; for example, player 5 with character 100 and callId 42 gives CALL#5,100&42.
        String command = "CALL#" + User.getLocalUser().getMmoPlayerID() + "," + User.getLocalUser().getPlayingCharacter().getCharacterId() + "&" + callId;
        List<Long> mmoIds = new ArrayList<>();
        mmoIds.add(callId);
        MMO1Manager.get().sendUParamCommand(command, mmoIds);
    }

    private void sendConnectChild() {
        // Builds COCH#<own mmo id>,<own character id>&<entry 1 peer id>,<its character id>$ and
        // sends it to the mmo id taken from entry 0, then sets the connect-child flag so
        // needConnectChild returns false afterwards.
        String command = "COCH#" + User.getLocalUser().getMmoPlayerID() + "," + User.getLocalUser().getPlayingCharacter().getCharacterId() + "&";
        List<Long> mmoIds = new ArrayList<>();
        String peerId = audioChat.getUserDatas()[1].getPeerId();
        DLArea area = (DLArea) WorldManager.get().getCurrentWorld().getCurrentArea();
        // Stays 0 if no user in the current area has an mmo id that matches entry 1's peer id.
        long characterId = 0;
        for (User user : area.getUsers()) {
            // Peer ids are parsed as decimal mmo player ids; a non-numeric id throws
            // NumberFormatException here.
            if (user.getMmoPlayerID() == Integer.parseInt(peerId)) {
                characterId = user.getPlayingCharacter().getCharacterId();
                break;
            }
        }

        command += peerId + "," + characterId + "$";
        mmoIds.add(Long.parseLong(audioChat.getUserDatas()[0].getPeerId()));
        MMO1Manager.get().sendUParamCommand(command, mmoIds);
        audioChat.setConnectChild(true);
    }

    /**
     * Returns the first non-loopback IPv4 address across all interfaces. Only when there is none
     * does it fall back to the Wi-Fi connection info, and it returns null if Wi-Fi is not
     * connected.
     */
    private String getLocalIp() throws SocketException {
        Enumeration en = NetworkInterface.getNetworkInterfaces();
        while (en.hasMoreElements()) {
            NetworkInterface ni = (NetworkInterface) en.nextElement();
            Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                InetAddress ia = inetAddresses.nextElement();
                if (!ia.isLoopbackAddress()) {
                    if (ia instanceof Inet4Address) {
                        return ia.getHostAddress();
                    }
                }
            }
        }

        String ipaddress = null;
        ConnectivityManager connManager = (ConnectivityManager)DeathLand.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(mWifi.isConnected()) {
            WifiManager manager = (WifiManager)DeathLand.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            int ip = info.getIpAddress();
            // The Wi-Fi int holds the first octet in its lowest byte, so 0x0101A8C0 formats as
            // 192.168.1.1.
            ipaddress = String.format("%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
        }

        return ipaddress;
    }
}
