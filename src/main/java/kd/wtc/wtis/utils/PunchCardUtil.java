/*
 * Builds batch numbers for punch card data from the current local time to the millisecond plus a
 * four-digit sequence taken from a counter shared by every thread.
 */
package kd.wtc.wtis.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>打卡数据的工具方法</p>
 */
public class PunchCardUtil {

    private static final DateTimeFormatter BATCH_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private PunchCardUtil() {
    }

    /**
     * 生成一个新的批次号：到毫秒的时间加四位序号，例如 "202405061030150420007"
     *
     * @return 批次号
     */
    public static String getBatchNumber() {
        // getAndIncrement gives each caller its own counter value, even under concurrent calls; %
        // 10000 keeps four digits, so the 10008th call takes 10007 % 10000 = 7 and prints "0007".
        int sequence = SEQUENCE.getAndIncrement() % 10000;
        return LocalDateTime.now().format(BATCH_TIME_FORMAT) + String.format("%04d", sequence);
    }
}
