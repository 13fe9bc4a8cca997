/*
 * Shows a list of ChatMessage entries in rows. getView inflates the client layout for type 0 and
 * the server layout for any other type. It stores the three child views in a ViewHolder tagged on
 * the row, and reuses a recycled row only when the holder's type matches the message. Type 1
 * messages get highlight colors and background while unread and plain ones once read; client rows
 * keep their layout's own styling. The adapter reads the list it was given, so callers change that
 * list and then call notifyDataSetChanged.
 */
package app.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public List<ChatMessage> messages;

    public Context context;

    public ChatMessageAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of throwing.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A recycled row inflated for the other sender type has the wrong layout, so a new row is
        // built. For example, a client row handed back for a type 1 message makes this branch
        // inflate the server layout.
        if (convertView == null || ((ViewHolder) convertView.getTag()).type != messages.get(position).type) {
            viewHolder = new ViewHolder();
            if (messages.get(position).type == 0) {
                viewHolder.type = messages.get(position).type;
                convertView = inflater.inflate(R.layout.feedback_item_message_client, null);
            } else {
                viewHolder.type = messages.get(position).type;
                convertView = inflater.inflate(R.layout.feedback_item_message_server, null);
            }
            viewHolder.messageView = (TextView) convertView.findViewById(R.id.tv_item_message);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_item_time);
            viewHolder.bgLayout = (LinearLayout) convertView.findViewById(R.id.feedback_message_bg);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.messageView.setText(messages.get(position).content);

        viewHolder.timeView.setText(messages.get(position).time);
        // Recycled server rows keep their last colors, so both read states set the text colors and
        // background explicitly instead of relying on the layout defaults.
        if (messages.get(position).type == 1) {
            if (!messages.get(position).read) {
                viewHolder.messageView.setTextColor(context.getResources().getColor(R.color.feedback_server_new_message));
                viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.feedback_server_new_message));
                viewHolder.bgLayout.setBackground(context.getResources().getDrawable(R.drawable.feedback_new_message_bg));
            } else {
                viewHolder.messageView.setTextColor(context.getResources().getColor(R.color.feedback_server_message));
                viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.feedback_server_message));
                viewHolder.bgLayout.setBackground(context.getResources().getDrawable(R.drawable.feedback_message_bg));
            }
        }
        return convertView;
    }

    /**
     * Caches one row's child views and the message type the row was inflated for; getView compares
     * that type before reusing the row.
     */
    public class ViewHolder {
        public int type;
        public TextView messageView;
        public TextView timeView;
        public LinearLayout bgLayout;
    }
}
