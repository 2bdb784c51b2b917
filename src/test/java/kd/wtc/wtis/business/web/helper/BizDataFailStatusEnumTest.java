package kd.wtc.wtis.business.web.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class BizDataFailStatusEnumTest {

    @Test
    void descByCodeFillsThePeriodOnlyFor9000And9001() {
        assertEquals("业务数据未使用。", BizDataFailStatusEnum.getDesc("1040"));
        assertEquals("业务数据未使用。", BizDataFailStatusEnum.getDesc("1040", "2024-05"));
        assertEquals("考勤期间2024-05存在未封存数据，请检查。", BizDataFailStatusEnum.getDesc("9000", "2024-05"));
        assertEquals("2024-05的人员考勤期间数据已被重新核算，请重新生成汇总数据。", BizDataFailStatusEnum.getDesc("9001", "2024-05"));
        assertEquals("考勤期间%s存在未封存数据，请检查。", BizDataFailStatusEnum.getDesc("9000"));
        assertNull(BizDataFailStatusEnum.getDesc("9999"));
        assertNull(BizDataFailStatusEnum.getDesc("9999", "2024-05"));
        assertNull(BizDataFailStatusEnum.getDesc(" 1040"));
        assertNull(BizDataFailStatusEnum.getDesc(null));
        assertNull(BizDataFailStatusEnum.getDesc(null, "2024-05"));
    }
}
