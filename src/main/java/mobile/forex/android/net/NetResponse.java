/*
 * Carries one server response: the raw packet bytes plus the local call number, the command id,
 * the id of the command's answer and an error code. Each value is only stored through a setter and
 * read back through a getter; the class does no parsing or checking of its own.
 */
package mobile.forex.android.net;

public class NetResponse {
    private int numPacket;// Номер локального вызова
    private byte[] packetBuf;
    private int command;// ID-команды на удаленный сервер
    private int answerCommand;// ID-результата работы команды
    private int resultCode;// код ошибки

    public int getNumPacket() {
        return numPacket;
    }

    public void setNumPacket(int numPacket) {
        this.numPacket = numPacket;
    }

    public byte[] getPacketBuf() {
        return packetBuf;
    }

    public void setPacketBuf(byte[] packetBuf) {
        // The caller's array reference is kept as is, so later changes to that array show through
        // getPacketBuf.
        this.packetBuf = packetBuf;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getAnswerCommand() {
        return answerCommand;
    }

    public void setAnswerCommand(int answerCommand) {
        this.answerCommand = answerCommand;
    }
}
