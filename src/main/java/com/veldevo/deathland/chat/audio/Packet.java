/*
 * Holds one voice chat UDP message, either a text command or audio bytes. Outgoing packets are
 * built with the int constructor and given a body; UDPTransmission then stamps the sender id and
 * serial and calls wrap. Incoming packets are copied from a DatagramPacket, and unwrap must run
 * before the header getters or getBody return anything. The wire order is sender id, target id,
 * data type, serial number, then the body filling the rest, and wrap and unwrap must keep that
 * same order.
 */
package com.veldevo.deathland.chat.audio;

import com.veldevo.mmoframework.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;

public class Packet {
    public static final int DTYPE_TEXT = 0;
    public static final int DTYPE_AUDIO = 1;

    //以下ヘッダ
    private int dataType;
    private int serialNo;
    private String senderId;
    /**
     * unwrap overwrites this default on received packets.
     */
    private String targetId = "";//SERVERへの送信兼用のデフォルト値
    //以上ヘッダ

    private String senderIp;
    private int senderPort;

    //可変長パケット、bodyは生bytesそのまま、stringの場合は変換して使う
    private byte[] body;
    /**
     * Number of body bytes that wrap writes; it can be smaller than body.length when set through
     * setBodyAsBytes.
     */
    private int bodySize;

    //generate packet from raw bytes

    private byte[] data;
    private ByteWrapper wrapper;

    //construct packet when send
    public Packet(int dataType) {
        this.dataType = dataType;
    }

    //received datagram object
    public Packet(DatagramPacket p) {
        // Copies only the received length from the datagram's offset, so the receiver can reuse
        // its buffer for the next datagram.
        this.data = new byte[p.getLength()];
        wrapper = ByteWrapper.wrap(this.data);
        senderIp = p.getAddress().getHostAddress();
        senderPort = p.getPort();
        System.arraycopy(p.getData(), p.getOffset(), this.data, 0, p.getLength());
    }

    /**
     * Reads the fields in the same order wrap writes them.
     */
    public void unwrap() {
        senderId = wrapper.getUTF();
        targetId = wrapper.getUTF();
        dataType = wrapper.getInt();
        serialNo = wrapper.getInt();
        //残りを全て読み切ってbodyとする
        body = wrapper.getRemaining();
    }

    //send packet, from i.e. UDPTransmission
    public void wrap(ByteWrapper wrapper) {
        // The wrapper must be positioned where the packet should start; UDPTransmission rewinds it
        // before each call.
        wrapper.putUTF(senderId);
        wrapper.putUTF(targetId);
        wrapper.putInt(dataType);
        wrapper.putInt(serialNo);
        wrapper.putBytes(body, bodySize);
    }

    public void setBodyAsString(String body) {
        try {
            // An empty string gives a zero-length body.
            this.body = body.getBytes("UTF-8");
            this.bodySize = this.body.length;
            if (LogUtil.isEnable()) LogUtil.logd(getClass().getSimpleName(), "body = " + this.body);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setBodyAsBytes(byte[] body, int size) {
        // The array is stored by reference, so it must not change before the packet is sent.
        this.body = body;
        this.bodySize = size;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public byte[] getBody() {
        return body;
    }

    public int getDataType() {
        return dataType;
    }

    void setSerialNo(int serial) {
        this.serialNo = serial;
    }

    void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
