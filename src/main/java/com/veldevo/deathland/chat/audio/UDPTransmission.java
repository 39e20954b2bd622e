/*
 * Sends and receives the voice chat's UDP packets on one socket bound to a given local address and
 * port. A receiver thread blocks on the socket and queues each datagram as a Packet. A processor
 * thread takes packets from the queue, unwraps them, and passes HP text commands to onHolePunch
 * and audio packets to DLTelephoneAndroid.onAudioPacket. Sends are synchronized because they share
 * one serialization buffer. resetSocket replaces the socket and both threads; threadLoop, together
 * with each thread comparing itself to the current field, makes the old threads leave their loops.
 */
package com.veldevo.deathland.chat.audio;

import com.veldevo.mmoframework.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class UDPTransmission {
    //受信するテキストコマンドはHP(Hole Punch)&ip|port|peerIdといった感じ
    private int saveport;
    private String savelocal;

    private DLTelephoneInterface dlTelephone;
    /**
     * Written into every outgoing packet as its sender id.
     */
    private String peerId;
    /**
     * Each loop exits once its thread is no longer the one stored here, which is how resetSocket
     * retires the old pair.
     */
    private volatile Thread receiveThread;
    private volatile Thread processThread;
    /**
     * Holds up to 200 received packets between the receiver and processor threads.
     */
    private BlockingQueue<Packet> toProcess;
    private byte[] sendBuffer;
    private ByteWrapper wrapper;
    private DatagramSocket socket;
    /**
     * Serial numbers start at 0 and increase by one per send, counted across all instances.
     */
    private static int serialNumberGen = 0;
    /**
     * Cleared only by resetSocket.
     */
    public boolean packetError = false; //CALL/ANSWERの送信失敗フラグ
    private volatile boolean threadLoop = true; //こいつがfalseになるとスレッドループを脱出

    static int nextSerial() {
        return serialNumberGen ++;
    }

    public UDPTransmission(DLTelephoneInterface dlTelephone, final int udpPort, String localIp, String peerId) throws UnknownHostException, SocketException {
        // This buffer must hold the whole serialized packet: two UTF strings, two ints and the
        // body.
        this.sendBuffer = new byte[16000];
        this.wrapper = ByteWrapper.wrap(sendBuffer);
        this.toProcess = new ArrayBlockingQueue<Packet>(200, false);//UDP受信パケットを突っ込むバッファ
        this.dlTelephone = dlTelephone;

        this.peerId = peerId;
        this.saveport = udpPort;

        if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "saveport = " + saveport);

        socket = new DatagramSocket(udpPort, InetAddress.getByName(localIp));
        socket.setReuseAddress(true);
        socket.setBroadcast(true);

        receiveThread = new Thread(new Receiver());
        processThread = new Thread(new Processor());

        // Threads start only after the socket exists, because Receiver uses it at once.
        receiveThread.start();
        processThread.start();
    }

    public void setPeerId(String id) {
        peerId = id;
    }

    /**
     * Synchronized because sendBuffer and wrapper are shared; two concurrent sends would overwrite
     * each other's bytes.
     */
    public synchronized void send(Packet packet, String host, int port) {
        // The body is decoded here only to check for the CALL& or ANSWER& prefix.
        String str_s = new String(packet.getBody());
        if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "peerId = " + packet.getTargetId() + ", host = " + host + ", port = " + port);
        if (str_s.startsWith("CALL&") || str_s.startsWith("ANSWER&")) {
            if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "packet.getBody() = " + packet.getBody() + ", packet.getBody() String = " + str_s);
        }
        // Each packet is written from the start of sendBuffer, and wrapper.position() afterwards
        // gives the datagram length.
        wrapper.rewind();
        // The sender id and serial are set here, replacing anything the caller set.
        packet.setSenderId(peerId);
        packet.setSerialNo(nextSerial());
        packet.wrap(wrapper);
        try {
            DatagramPacket sendPacket = new DatagramPacket(sendBuffer, wrapper.position());
            sendPacket.setAddress(InetAddress.getByName(host));
            sendPacket.setPort(port);
            socket.send(sendPacket);
            if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "send success");
        } catch (IOException e){
            e.printStackTrace();
            if (str_s.startsWith("CALL&") || str_s.startsWith("ANSWER&")) {
                packetError = true;
            }
            if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "IOException e = " + e.getMessage());
        } catch(NullPointerException ne) {
            ne.printStackTrace();
            if (str_s.startsWith("CALL&") || str_s.startsWith("ANSWER&")) {
                packetError = true;
            }
            if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "NullPointerException ne = " + ne.getMessage());
        }
    }

    /**
     * Any exception is only logged, which can leave the object with no socket or running threads.
     */
    public void resetSocket(String savelocalnext){
        try{
            // Setting the flag first makes both old loops stop at their next check.
            threadLoop = false;//ソフトに停止
            Thread oldProcessThread = processThread;
            receiveThread = null;
            processThread = null;
            if (oldProcessThread != null) {
                // The interrupt wakes the old processor from take(); the old receiver is unblocked
                // instead when the socket is closed below.
                oldProcessThread.interrupt();
            }

            //ソケットがnullでなければクローズ
            if(socket != null) {
                socket.close();
                socket = null;
            }
            if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "saveport2 = " + saveport + ", savelocalnext = " + savelocalnext);

            // Uses the same port as before, which is why the old socket is closed first.
            socket = new DatagramSocket(saveport, InetAddress.getByName(savelocalnext));
            socket.setReuseAddress(true);
            socket.setBroadcast(true);

            receiveThread = new Thread(new Receiver());
            processThread = new Thread(new Processor());

            // Re-enabled only after the thread fields point at the new threads, so any old thread
            // still running fails the identity check and exits.
            threadLoop = true; //スレッドループ許可
            receiveThread.start();
            processThread.start();
            packetError = false;
        }catch(Exception e){
            if(LogUtil.isEnable()){
                LogUtil.logd(getClass().getSimpleName(), "connect failed");
            }
            e.printStackTrace();
        }
    }

    private class Receiver implements Runnable {
        @Override
        public void run() {
            // One buffer is reused for every datagram; the Packet constructor copies the bytes
            // out.
            byte[] recvBuf = new byte[16000];
            while (threadLoop && Thread.currentThread() == receiveThread) {
                try {
                    DatagramPacket p = new DatagramPacket(recvBuf, recvBuf.length);
                    socket.receive(p);
                    // add throws when 200 packets are already waiting; the catch logs it and that
                    // datagram is lost.
                    toProcess.add(new Packet(p));
                } catch (Exception e) {
                    // After resetSocket closes the socket, receive throws here, and the loop
                    // condition then ends the old thread.
                    e.printStackTrace();
                }
            }
        }
    }

    private class Processor implements Runnable {
        @Override
        public void run() {
            while (threadLoop && Thread.currentThread() == processThread) {
                try {
                    // Blocks until a packet arrives or resetSocket interrupts this thread.
                    Packet packet = toProcess.take();
                    processPacket(packet);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void processPacket(Packet packet) {
            // The header fields are valid only after unwrap.
            packet.unwrap();
            // Data types other than DTYPE_TEXT and DTYPE_AUDIO are ignored.
            switch (packet.getDataType()) {
                case Packet.DTYPE_TEXT:
                    try {
                        String[] command = new String(packet.getBody(), "UTF-8").split("&");
                        processCommand(command, packet);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                // onAudioPacket exists only on DLTelephoneAndroid, so dlTelephone must be that
                // class.
                case Packet.DTYPE_AUDIO:
                    ((DLTelephoneAndroid)dlTelephone).onAudioPacket(packet);
                    break;
            }
        }

        private void processCommand(String[] command, Packet packet) {
            // Only HP is handled; other commands are dropped.
            switch (command[0]) {
                case "HP":
                    String[] split = command[1].split("\\|");
                    dlTelephone.onHolePunch(split[0], Integer.parseInt(split[1]), split[2]);
                    break;
            }
        }
    }
}
