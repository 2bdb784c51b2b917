/*
 * Uses a minimal AbsAttDataGenService subclass to sum attendance details for one fixed period, May
 * 2024, and two items. run() saves two file versions and each file's own attendance period in
 * DataStore, then builds five details and prints their sums twice: first grouped by
 * attFileVIdSumValue, then by periodSumValue. detail() looks up the file's period entry for the
 * day through the inherited getPeriodAndStateInfo and getTargetPerAttPeriod, so the perAttPeriod
 * records must be saved before any detail is built. The details are built again in each round, and
 * the date range and storage date are printed only for the first grouping.
 */
package kd.wtc.wtis.example;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtis.business.attdata.service.AbsAttDataGenService;
import kd.wtc.wtis.common.model.AttDetailsDto;

/**
 * <p>Summing attendance details, as a generation service of another module does it: the shortest
 * subclass of AbsAttDataGenService, over two files of one period and two items.</p>
 */
public class SummaryExample extends AbsAttDataGenService {

    /**
     * PERIOD_ID is also written as attperiodentry on every per-file period record, which ties
     * those records to the period this service reports.
     */
    public static final long PERIOD_ID = 1_700_000_000_901L;
    public static final long ITEM_HOURS = 1_700_000_000_801L;
    public static final long ITEM_LEAVE = 1_700_000_000_802L;

    /**
     * Holds the file BOIDs the base service works over, as given to the constructor.
     */
    private final Set<Long> attFileBoIds;

    public SummaryExample(Set<Long> attFileBoIds) {
        this.attFileBoIds = attFileBoIds;
    }

    @Override
    public Set<Long> getAttFileBoIds() {
        return attFileBoIds;
    }

    @Override
    public Long getPeriodId() {
        return PERIOD_ID;
    }

    @Override
    public String getAttPeriodName() {
        return "2024-05";
    }

    @Override
    public String getAttItemName() {
        return "加班时长";
    }

    @Override
    public Date getPeriodStartDate() {
        // The period runs from 2024-05-01 to 2024-05-31. File A's own period starts on 05-10 and
        // file B's ends on 05-20, both inside it.
        return date("2024-05-01");
    }

    @Override
    public Date getPeriodEndDate() {
        return date("2024-05-31");
    }

    public static void run() {
        Example.setUpHost();
        // file A: version valid from 05-10; file B: version ends 05-20
        file(1_700_000_000_111L, 1_700_000_000_101L, "2024-05-10", null);
        file(1_700_000_000_121L, 1_700_000_000_102L, "2023-01-01", "2024-05-20");
        // Each file's own period matches its version's validity inside May, so every detail day
        // below falls inside its file's period.
        perAttPeriod(1_700_000_000_101L, "2024-05-10", "2024-05-31");
        perAttPeriod(1_700_000_000_102L, "2024-05-01", "2024-05-20");
        SummaryExample service = new SummaryExample(Sets.newHashSet(1_700_000_000_101L, 1_700_000_000_102L));
        // Round 0 sums by file version and item. Round 1 sums by file and period.
        for (int round = 0; round < 2; round++) {
            // The raw values are: file A hours 1.255 + 2.5 = 3.755, file A leave 8 with data type
            // "4", and file B hours 0.5 + 1 = 1.5. Any rounding to the accuracy of 2 is applied by
            // the base class.
            List<AttDetailsDto> details = Lists.newArrayList(
                    service.detail(1_700_000_000_111L, 1_700_000_000_101L, ITEM_HOURS, "2024-05-13", "1.255", "1"),
                    service.detail(1_700_000_000_111L, 1_700_000_000_101L, ITEM_HOURS, "2024-05-14", "2.5", "1"),
                    service.detail(1_700_000_000_111L, 1_700_000_000_101L, ITEM_LEAVE, "2024-05-15", "8", "4"),
                    service.detail(1_700_000_000_121L, 1_700_000_000_102L, ITEM_HOURS, "2024-05-02", "0.5", "1"),
                    service.detail(1_700_000_000_121L, 1_700_000_000_102L, ITEM_HOURS, "2024-05-03", "1", "1"));
            System.out.println(round == 0 ? "per file version and item:" : "per file and period:");
            for (AttDetailsDto sum : round == 0 ? service.attFileVIdSumValue(details) : service.periodSumValue(details)) {
                // The range and storage date are appended only in round 0.
                System.out.println("  vid " + sum.getAttFileVid() + " item " + sum.getAttItemId() + " period " + sum.getPerAttPeriodId()
                        + " type " + sum.getDataType() + " value " + sum.getValue() + (round == 1 ? "" : " range "
                        + WTCDateUtils.date2Str(sum.getSumBeginDate(), "yyyy-MM-dd") + ".." + WTCDateUtils.date2Str(sum.getSumEndDate(), "yyyy-MM-dd")
                        + " stored " + WTCDateUtils.date2Str(sum.getStorageDate(), "yyyy-MM-dd")));
            }
        }
    }

    /**
     * One detail of a day, in the file's attendance period of that day, stored the next day.
     */
    public AttDetailsDto detail(long vid, long boid, long itemId, String day, String value, String dataType) {
        AttDetailsDto dto = new AttDetailsDto();
        dto.setAttFileVid(vid);
        dto.setAttFileBoId(boid);
        dto.setAttItemId(itemId);
        // The period id comes from the file's period entry that contains the day, found among the
        // state info the base class loads for the BOID.
        dto.setPerAttPeriodId(getTargetPerAttPeriod(getPeriodAndStateInfo(boid).getAttStateInfoList(), date(day))
                .getPerAttPeriod().getPrimaryId());
        dto.setOwnDate(date(day));
        // Adding 86,400,000 ms, which is one day, moves the parsed midnight forward a day, so the
        // 2024-05-13 detail is stored on 2024-05-14.
        dto.setStorageDate(new Date(date(day).getTime() + 86_400_000L));
        dto.setValue(new BigDecimal(value));
        // Every detail gets the same accuracy of 2 and precision tail "1".
        dto.setDataAccuracy(2);
        dto.setPrecisionTail("1");
        dto.setDataType(dataType);
        return dto;
    }

    /**
     * A usable version vid of file boid, valid bsed..bsled (null: open), the file valid through 2024.
     */
    public static void file(long vid, long boid, String bsed, String bsled) {
        // Every saved version has usablestatus "0" and atttag "1", and the file itself is valid
        // from 2023-01-01 to 2024-12-31, which covers the whole period.
        DynamicObject file = new DynamicObject("wtp_attfilebase");
        file.set("id", vid);
        file.set("boid", boid);
        file.set("usablestatus", "0");
        file.set("atttag", "1");
        file.set("bsed", date(bsed));
        file.set("bsled", date(bsled));
        file.set("startdate", date("2023-01-01"));
        file.set("enddate", date("2024-12-31"));
        DataStore.save("wtp_attfilebase", file);
    }

    /**
     * The file's own begin..end in the period.
     */
    public static void perAttPeriod(long boid, String begin, String end) {
        // Per-file period record that links BOID and PERIOD_ID to the file's own begin and end
        // dates.
        DynamicObject period = new DynamicObject("wtp_perattperiod");
        period.set("attfileboid", boid);
        period.set("attperiodentry", PERIOD_ID);
        period.set("perattbegindate", date(begin));
        period.set("perattenddate", date(end));
        DataStore.save("wtp_perattperiod", period);
    }

    /**
     * Parses text in yyyy-MM-dd form with the shared date utility.
     */
    public static Date date(String text) {
        return WTCDateUtils.str2Date(text, "yyyy-MM-dd");
    }
}
