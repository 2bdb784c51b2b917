package kd.wtc.wtis.constants.punchcarddata;

/**
 * <p>打卡数据同步的常量接口，由各同步服务实现</p>
 */
public interface PunchCardSynConstants {
}
