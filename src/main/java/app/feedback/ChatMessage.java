/*
 * Holds one feedback chat entry: sender type, time text, message content and read flag.
 */
package app.feedback;

public class ChatMessage {

    public int type;//类型为0是用户发送数据，类型为1是服务器返回数据

    public long timestamp;//数据时间戳

    public String time;//时间

    public String content;//消息内容

    public boolean read;

}
