/*
 * Lists tasks as rows showing the task number, the matter, the result and the state. The
 * background drawable of the state view is chosen by matching the state text against three fixed
 * values. Rows reuse an inflated item_task layout through a Holder kept as the view tag, so the
 * four text views are looked up only once per inflated row. Position serves as the item id, and
 * the list is held by reference from the constructor.
 */
package com.elrotor.dongyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotor.dongyuan.activity.R;
import com.elrotor.dongyuan.model.TaskInfo;

import java.util.List;

public class TaskAdapter extends BaseAdapter
{
    private Context mContext;

    private List<TaskInfo> mTaskList;

    public TaskAdapter(Context context, List<TaskInfo> list)
    {
        mContext = context;
        mTaskList = list;
    }

    @Override
    public int getCount()
    {
        return mTaskList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mTaskList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // 获取当前行的model对象
        TaskInfo taskInfo = mTaskList.get(position);
        // 声明一个对象视图的包装类
        Holder holder = null;
        // 缓存机制
        // 如果当前条目的视图对象不存在，开始生成对象，绑定数据的过程
        if (convertView == null)
        {
            // 创建一个该条目视图对象的包装类
            holder = new Holder();
            // 加载当前条目的布局文件
            convertView = View.inflate(mContext, R.layout.item_task, null);
            holder.tvCode = (TextView)convertView.findViewById(R.id.tvItemTask_code);
            holder.tvStatus = (TextView)convertView.findViewById(R.id.tvItemTask_status);
            holder.tvCase = (TextView)convertView.findViewById(R.id.tvItemTask_case);
            holder.tvResult = (TextView)convertView.findViewById(R.id.tvItemTask_result);
            // 为对象缓存视图对象
            convertView.setTag(holder);

        }
        else
        {
            holder = (Holder)convertView.getTag();
        }

        // The number gets a fixed label in front, so task number 1024 shows "处理单号：1024".
        holder.tvCode.setText("处理单号：" + taskInfo.taskNum); // 处理单号编号
        holder.tvCase.setText(taskInfo.taskCase); // 事项
        holder.tvResult.setText(taskInfo.taskResult); // 处理结果
        holder.tvStatus.setText(taskInfo.taskState); // 处理状态名称
        // The state must match one of the three texts exactly. Any other state sets no background,
        // so a recycled view keeps the drawable from the row it showed before.
        if("待处理".equals(taskInfo.taskState))
        {
            holder.tvStatus.setBackgroundResource(R.drawable.event_wait_bg);
        }
        else if("处理中".equals(taskInfo.taskState))
        {
            holder.tvStatus.setBackgroundResource(R.drawable.event_dispose_bg);
        }
        else if("已完结".equals(taskInfo.taskState))
        {
            holder.tvStatus.setBackgroundResource(R.drawable.event_end_bg);
        }

        return convertView;
    }

    /**
     * ListView对象的包装内部类
     */
    private class Holder
    {
        /**
         * These four views are filled in on every getView call, whether the row was just inflated
         * or recycled.
         */
        private TextView tvCode, tvCase, tvResult, tvStatus;
        
    }
}
