/*
 * Wraps workbench reminders in one WorkData object, not a list, that holds a count and a list of
 * WorkBench items.
 */
package cn.rendaren.wholesale.domain;

import java.util.List;

/**
 * 工作台提醒
 */

public class WorkRemindData {


    public int errorCode;
    public String errorText;
    public WorkData data;

    public class WorkData {

        /**
         * Nothing here ties count to workBenchs.size(), so the two may differ.
         */
        public int count;
        public List<WorkBench> workBenchs;

        public class WorkBench {
            public int workId;
            public int carBaseId;
            public String createTime;
            public int type;
            public int isOwner;
            public int applyId;
            public int status;
            /**
             * isRead and isOwner are ints rather than booleans, so callers must compare them
             * against numeric values.
             */
            public int isRead;
            public String carName;
            public String remark;
            public String brokerName;
            public double price;
            public int carBelongType;
            public String imgUrl;
        }
    }
}
