// Stand-in for the phone's SMS network. MicroEmulator's Connector opens "sms://..." by loading
// this class (org.microemu.cldc.<scheme>.Connection) and calling openConnection. A sent message
// is appended to the outbox file named by the system property "sms.outbox", one line each:
// address, a tab, the payload text (UTF-8).
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    private String address;

    /** name is the full URL, e.g. "sms://+441234567890"; the part after "sms://" is kept. */
    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        int start = name.indexOf("://");
        address = start < 0 ? name : name.substring(start + 3);
        return this;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("unsupported message type: " + type);
        }
        return new Text();
    }

    public void send(Message msg) throws IOException {
        String outbox = System.getProperty("sms.outbox");
        if (outbox == null || outbox.length() == 0) {
            throw new IOException("sending failed: no network (sms.outbox is not set)");
        }
        String text = ((TextMessage) msg).getPayloadText();
        String line = address + "\t" + (text == null ? "" : text) + "\n";
        Writer out = new OutputStreamWriter(new FileOutputStream(outbox, true), "UTF-8");
        try {
            out.write(line);
        } finally {
            out.close();
        }
    }

    public void close() throws IOException {
    }

    /** The TextMessage handed out by newMessage. */
    static class Text implements TextMessage {

        private String payload;

        public void setPayloadText(String data) {
            payload = data;
        }

        public String getPayloadText() {
            return payload;
        }
    }
}
