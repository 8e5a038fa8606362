package com.example.model.netschoolVo;

/**
 * 针对直播的
 */
public class ChannelVo {
    public String channel_id;  // 频道的id，
    public String channel_name; // 频道的名称，手机端对这个名称要进行URLEncoder编码
    public String create_time; //创建时间
    /**
     * Kept as a raw string, so compare against the status literals listed below.
     */
    public String channel_status;// ‘LIVE‘:直播中;
        // ‘IDLE‘ : 没有可用的录制源;
        // ‘PAUSED‘ : 该频道的数据流已被断开; 'FORZEN':冻结；

}
