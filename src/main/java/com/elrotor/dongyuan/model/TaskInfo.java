/*
 * Holds one task as a plain data object: its code, the liable person's name and phone, count,
 * state, event, handling memo and result as strings, plus a nested TaskAccessInfo for its source.
 */
package com.elrotor.dongyuan.model;

import com.elrotor.dongyuan.dataclass.DataClass;

public class TaskInfo extends DataClass {
    /**
     * 任务编号
     */
    public String taskCode;
    /**
     * 责任人姓名
     */
    public String liableUserName;
    /**
     * 责任人手机号
     */
    public String liableUserTel;
    /**
     * 任务次数
     */
    public String taskNum;
    /**
     * 任务状态
     */
    public String taskState;
    /**
     * 任务事件
     */
    public String taskCase;
    /**
     * 任务处理备注
     */
    public String taskMemo;
    /**
     * 任务处理结果
     */
    public String taskResult;
    /**
     * 任务来源
     */
    public TaskAccessInfo taskAccess;
}
