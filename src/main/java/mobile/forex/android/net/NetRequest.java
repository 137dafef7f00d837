/*
 * Builds an outgoing binary request packet inside a byte array supplied by the caller, writing
 * every value at a shared running offset. fillRequestHeader resets the offset to 0 and writes the
 * header. The add and put methods then append parameters after it: little-endian ints and doubles,
 * single bytes, and cp1251 strings that are either fixed-size or zero-terminated. A separate state
 * field tracks the request's lifecycle and is changed only by explicit calls.
 */
package mobile.forex.android.net;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class NetRequest {
    /**
     * No method allocates this array, so it must be set through setPacketBuf and be large enough
     * before any write, or indexing throws.
     */
    private byte[] packetBuf;
    private States state;
    /**
     * Next write position; every put method advances it by exactly the number of bytes it wrote.
     */
    private int offset;
    private int command;
    private int senderId;
    private int number;

    enum States {
        IS_READY_FOR_PARAM, // структурный запрос готов принять параметры
        IS_READY_SEND,      // структурный запрос готов послать данные
        IS_SENDING,         // структурный запрос посылает данные
        IS_SEND             // структурный запрос отправил данные
    }

    public NetRequest() {
        state = States.IS_READY_FOR_PARAM;
    }
    //=========================================================================
    //геттеры-сеттеры

    public byte[] getPacketBuf() {
        return packetBuf;
    }

    public void setPacketBuf(byte[] packetBuf) {
        this.packetBuf = packetBuf;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public States getState() {
        return state;
    }

    public void set_State(States state) {
        this.state = state;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    //=========================================================================
    //структурные запросы

    public void setPacketReadyToSend() {
        state = States.IS_READY_SEND;
    }

    public void fillRequestHeader(int command, int senderId, int length, int num) {
        // The upper 16 bits of command carry a sub-command: 0x00020005 gives subCommand 2 and
        // header command 5.
        int subCommand = command >> 16;
        // The header always starts at index 0, overwriting anything written earlier.
        setOffset(0);
        addParam(-1412567296); // сигнатура пакета
        addByteParam((byte) 1);
        addParam(length + 20);
        addParam(command & 0xffff); //Убираем subCommand
        // This compares the full command, so 3 with a non-zero sub-command is not matched; the
        // forced 11 is also what setNumber stores.
        if(command == 3) {
            num = 11;
        }
        addParam(num);
        addParam(0);
        addParam(0);
        addParam(0);
        // The header is 29 bytes without a sub-command and 33 with one; a command with bit 31 set
        // yields a negative subCommand, which is skipped.
        if(subCommand > 0) {
            addParam(subCommand);
        }
        setCommand(command);
        setSenderId(senderId);
        setNumber(num);
    }

    public void fillRequestHeader(int command, int length, int num) {
        // The sender id defaults to the command value.
        fillRequestHeader(command, command, length, num);
    }

    /**
     * Null becomes empty and longer strings are cut to size, so exactly size bytes are written:
     * "AB" with size 4 gives 'A','B',0,0.
     */
    public void addParam(String s, int size) {
        if (s == null)
            s = "";
        if (s.length() > size)
            s = s.substring(0, size);
        putStr(s, size);
    }

    /**
     * Size 0 selects zero-terminated mode, writing length+1 bytes, while null writes nothing at
     * all.
     */
    public void addParamCString(String s) {
        putStr(s, 0);
    }

    public void addDoubleParam(double value) {
        putDouble(value);
    }

    public void addByteParam(byte value) {
        putByte(value);
    }

    public void addParam(int value) {
        putInt(value);
    }
    //=========================================================================
    //методы записи в packetBuf

    public void putInt(int value) {
        packetBuf[offset] = (byte) (value & 0xff);
        packetBuf[offset + 1] = (byte) ((value >> 8) & 0xff);
        packetBuf[offset + 2] = (byte) ((value >> 16) & 0xff);
        packetBuf[offset + 3] = (byte) ((value >> 24) & 0xff);
        offset += 4;
    }

    public void putByte(byte value) {
        packetBuf[offset] = value;
        offset ++;
    }

    public void putDouble(double value) {
        // The IEEE 754 bit pattern is written low byte first, like putInt.
        long bits = Double.doubleToLongBits(value);
        for (int i = offset; i < offset + 8; i++) {
            packetBuf[i] = (byte) (bits & 0xff);
            bits >>= 8;
        }
        offset += 8;
    }

    public void putStr(String s, int size) {
        if (s == null) {
            return;
        }
        if (size == 0) {
            // The terminator is placed before the characters; nothing is truncated in this mode.
            packetBuf[offset + s.length()] = 0;
        }
        // ASCII bytes are kept as the fallback if cp1251 is unavailable, in which case the
        // exception is only printed.
        byte[] bytesWindow1251 = s.getBytes(StandardCharsets.US_ASCII);
        try {
            bytesWindow1251 = s.getBytes("cp1251");//для кириллицы
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte a;
        // Index i addresses the encoded array directly, which relies on one byte per char in these
        // single-byte charsets.
        for (int i = 0; i < s.length(); i++) {
            if (size > 0 && i >= size) {
                break;
            }
            char c = s.charAt(i);
            if (c >= '\ufffd' && c <= '\ufffd') {
                a = (byte) (c - 65341);
            }
            else if (c == '\ufffd') {
                a = (byte) -88;
            }
            else if (c == '\ufffd') {
                a = (byte) -72;
            }
            else {
                a = bytesWindow1251[i];
            }
            packetBuf[offset + i] = a;
        }

        // Fixed-size mode zero-fills from the string length up to size, so offset advances by
        // exactly size.
        if (size > 0) {
            for (int i = s.length(); i < size; i++) {
                packetBuf[offset + i] = 0;
            }
            offset += size;
        } else {
            offset += s.length() + 1;
        }
    }
}
