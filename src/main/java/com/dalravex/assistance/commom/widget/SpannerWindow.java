/*
 * Shows the stored user list in a popup sized to four fifths of the window width, in the reverse
 * of the order the database returns it. Tapping a row reports that username to the listener and
 * closes the popup. A row's delete button removes the user from the database and from the
 * in-memory list, then reports and saves the first remaining username as the current one, or an
 * empty name with the popup closed when none remain. The popup and its inner adapter share
 * list_user, which notifyDataChange reloads. The listener must be set before any row or delete
 * tap, because both paths call it directly.
 */
package com.dalravex.assistance.commom.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppConfig;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance_core.dbbean.UserEntity;
import com.dalravex.assistance_core.manager.WorkConfig;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.Collections;
import java.util.List;

public class SpannerWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    /**
     * Loaded when the field is initialized, before the constructor body runs. The constructor then
     * reverses it, and the adapter reads this same field.
     */
    private List<UserEntity> list_user = AppContext.getDBManager().getList(UserEntity.class);
    private ListView lv_spanner_window;
    private OnShowAccountListener showAccount;

    public SpannerWindow(Context context) {
        super(context);
        // Reverses in place the list object that getList returned.
        Collections.reverse(list_user);
        initView(context);
    }

    private void initView(Context context) {
        Drawable background = context.getResources().getDrawable(R.drawable.login_remember_account_bg);
        setBackgroundDrawable(background);
        setOutsideTouchable(true);
        setFocusable(true);
        // The context must be an Activity, or this cast throws ClassCastException. For example, a
        // 1080 px window width gives 1080 * 4 / 5 = 864 px.
        setWidth(AppConfig.getWindowWidth((Activity) context) * 4 / 5);

        ViewGroup v = (ViewGroup) View.inflate(context, R.layout.spanner_window, null);
        lv_spanner_window = (ListView) v.findViewById(R.id.lv_spanner_window);
        // The list is detached from its inflated parent because a view that already has a parent
        // cannot be given to the popup as content.
        v.removeView(lv_spanner_window);
        setContentView(lv_spanner_window);
        lv_spanner_window.setAdapter(new LvSpannerAdapter(context));
        lv_spanner_window.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.e("lv_spanner_window", "onItemClick");
        // The position indexes list_user directly; this works because the adapter renders the same
        // list in the same order.
        showAccount.onShowAccount(list_user.get(position).getUsername());
        dismiss();
    }

    /**
     * Replaces the field with a fresh, reversed list. The adapter reads the field on each call, so
     * it sees the new list after the notify.
     */
    public void notifyDataChange() {
        list_user = AppContext.getDBManager().getList(UserEntity.class);
        Collections.reverse(list_user);
        ((LvSpannerAdapter) lv_spanner_window.getAdapter()).notifyDataSetChanged();
    }

    class LvSpannerAdapter extends BaseAdapter {
        private Context context;

        public LvSpannerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return list_user.size();
        }

        @Override
        public Object getItem(int position) {
            return list_user.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(context, R.layout.spanner_window_lv_item, null);
                vh.tv_remember_account = ButterKnife.findById(convertView, R.id.tv_remember_account);
                vh.ib_delete_account = ButterKnife.findById(convertView, R.id.ib_delete_account);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.tv_remember_account.setText(list_user.get(position).getUsername());
            // A new click listener is attached on every bind and captures the position of that
            // bind, so it acts on whatever row was at that index when the row was drawn.
            vh.ib_delete_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database row is deleted first, by username, and only then is the
                    // in-memory entry removed at the same index.
                    AppContext.getDBManager().deleteUser(list_user.get(position).getUsername());
                    list_user.remove(position);
                    // When rows remain, the first row becomes the shown account and is saved as
                    // USER_NAME before the list redraws.
                    if (list_user.size() > 0) {
                        showAccount.onShowAccount(list_user.get(0).getUsername());
                        WorkConfig.setValuesString(context, WorkConfig.USER_NAME, list_user.get(0).getUsername());
                        notifyDataSetChanged();
                    } else {
                        showAccount.onShowAccount("");
                        WorkConfig.setValuesString(context, WorkConfig.USER_NAME, "");
                        // With no users left, an empty name is reported and saved, and the popup
                        // closes instead of showing an empty list.
                        dismiss();
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView tv_remember_account;
            ImageButton ib_delete_account;
        }
    }

    public void setOnShowAccountListener(OnShowAccountListener showAccount) {
        this.showAccount = showAccount;
    }

    public interface OnShowAccountListener {
        void onShowAccount(String account);
    }
}
