/*
 * Tests for SummaryExample's summing of attendance details per file version and item and per
 * period, its rounding by tail mode, its discarded and authorised file sets, and its lookup of a
 * file's period by date or id, plus IntegrationService.trans. setUp saves two files with their
 * periods and builds the service for both. details() gives the four detail rows that the sum tests
 * share.
 */
package kd.wtc.wtis.business.attdata.service;

import static kd.wtc.wtis.example.SummaryExample.ITEM_HOURS;
import static kd.wtc.wtis.example.SummaryExample.ITEM_LEAVE;
import static kd.wtc.wtis.example.SummaryExample.date;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.wtc.wtbs.common.model.wtteinfo.AttStateInfo;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtis.common.model.AttDetailsDto;
import kd.wtc.wtis.example.Example;
import kd.wtc.wtis.example.SummaryExample;

class LibraryJobTest {

    /**
     * Each file is saved under a VID value and a BO value; sums are keyed by VID and periods by
     * BO.
     */
    private static final long BO_A = 1_700_000_000_001L;
    private static final long BO_B = 1_700_000_000_002L;
    private static final long VID_A = 1_700_000_000_011L;
    private static final long VID_B = 1_700_000_000_021L;

    private SummaryExample service;

    @BeforeEach
    void setUp() {
        Example.setUpHost();
        SummaryExample.file(VID_A, BO_A, "2024-05-10", null);
        // File B ends on 2024-05-20, and its period runs from 2024-05-01 to 2024-05-20, while file
        // A is open-ended from 2024-05-10.
        SummaryExample.file(VID_B, BO_B, "2023-01-01", "2024-05-20");
        SummaryExample.perAttPeriod(BO_A, "2024-05-10", "2024-05-31");
        SummaryExample.perAttPeriod(BO_B, "2024-05-01", "2024-05-20");
        service = new SummaryExample(Sets.newHashSet(BO_A, BO_B));
    }

    private List<AttDetailsDto> details() {
        // Three rows for file A, two hours and one leave, and one hours row for file B.
        return Lists.newArrayList(service.detail(VID_A, BO_A, ITEM_HOURS, "2024-05-13", "1.255", "1"),
                service.detail(VID_A, BO_A, ITEM_HOURS, "2024-05-14", "2.5", "1"),
                service.detail(VID_A, BO_A, ITEM_LEAVE, "2024-05-15", "8", "4"),
                service.detail(VID_B, BO_B, ITEM_HOURS, "2024-05-02", "0.5", "1"));
    }

    @Test
    void sumsPerFileVersionAndItemThenPerPeriod() {
        Map<String, AttDetailsDto> sums = service.attFileVIdSumValue(details()).stream()
                .collect(Collectors.toMap(AttDetailsDto::attRecordGroupKey, Function.identity()));
        // Grouping by version and item gives three sums: A hours, A leave and B hours.
        assertEquals(3, sums.size());
        AttDetailsDto hoursA = sums.get(VID_A + "-" + ITEM_HOURS);
        // 1.255 + 2.5 = 3.755, kept as 3.76 with two decimals.
        assertEquals(new BigDecimal("3.76"), hoursA.getValue());
        assertEquals("2", hoursA.getDataType());
        assertNull(hoursA.getOwnDate());
        // The storage date is 2024-05-15 even though A's hours rows are dated the 13th and 14th.
        assertEquals(date("2024-05-15"), hoursA.getStorageDate());
        // Sum dates come from the file's period: A's runs from 2024-05-10 to 2024-05-31 and B's
        // from 2024-05-01 to 2024-05-20.
        assertEquals(date("2024-05-10"), hoursA.getSumBeginDate());
        assertEquals(date("2024-05-31"), hoursA.getSumEndDate());
        assertEquals("5", sums.get(VID_A + "-" + ITEM_LEAVE).getDataType());
        AttDetailsDto hoursB = sums.get(VID_B + "-" + ITEM_HOURS);
        assertEquals(date("2024-05-01"), hoursB.getSumBeginDate());
        assertEquals(date("2024-05-20"), hoursB.getSumEndDate());

        Map<String, AttDetailsDto> periodSums = service.periodSumValue(details()).stream()
                .collect(Collectors.toMap(AttDetailsDto::attPeriodSumGroupKey, Function.identity()));
        assertEquals(3, periodSums.size());
        // Period sums are keyed by BO, the period's primary id and item, so the key is built from
        // A's first period state.
        long periodA = service.getPeriodAndStateInfo(BO_A).getAttStateInfoList().get(0).getPerAttPeriod().getPrimaryId();
        AttDetailsDto periodHoursA = periodSums.get(BO_A + "-" + periodA + "-" + ITEM_HOURS);
        assertEquals(new BigDecimal("3.76"), periodHoursA.getValue());
        assertEquals("3", periodHoursA.getDataType());
        assertEquals("6", periodSums.get(BO_A + "-" + periodA + "-" + ITEM_LEAVE).getDataType());
    }

    @Test
    void roundsByTailMode() {
        // Worked cases: mode "1" gives 1.235 to 1.24 and 1.231 to 1.23, mode "2" gives 1.235 to
        // 1.23, mode "3" gives 1.231 to 1.24, and mode "9" matches mode "1".
        BigDecimal half = new BigDecimal("1.235");
        BigDecimal low = new BigDecimal("1.231");
        assertEquals(new BigDecimal("1.24"), service.scale(half, 2, "1"));
        assertEquals(new BigDecimal("1.23"), service.scale(low, 2, "1"));
        assertEquals(new BigDecimal("1.23"), service.scale(half, 2, "2"));
        assertEquals(new BigDecimal("1.24"), service.scale(low, 2, "3"));
        assertEquals(new BigDecimal("1.24"), service.scale(half, 2, "9"));
        assertEquals(new BigDecimal("1.23"), service.scale(low, 2, "9"));
    }

    @Test
    void unauthorisedVersionTakesPeriodDatesAndDiscardedFileIsApart() {
        long boDiscarded = 1_700_000_000_003L;
        SummaryExample.file(1_700_000_000_031L, boDiscarded, "2023-01-01", null);
        DynamicObject discarded = DataStore.get("wtp_attfilebase", 1_700_000_000_031L);
        // A file saved with usablestatus "-1" goes into the discarded set and out of the
        // authorised one.
        discarded.set("usablestatus", "-1");
        DataStore.save("wtp_attfilebase", discarded);
        service = new SummaryExample(Sets.newHashSet(BO_A, BO_B, boDiscarded));

        assertEquals(Sets.newHashSet(boDiscarded), service.getDiscardAttFileBoIds());
        assertEquals(Sets.newHashSet(BO_A, BO_B), service.getAuthAttFileBoIds());
        // A version id with no saved file still sums for BO_A, taking 2024-05-01 to 2024-05-31
        // rather than the period's 2024-05-10 start.
        long noRightsVid = 1_700_000_000_019L;
        AttDetailsDto sum = service.attFileVIdSumValue(Lists.newArrayList(
                service.detail(noRightsVid, BO_A, ITEM_HOURS, "2024-05-13", "1", "1"))).get(0);
        assertEquals(date("2024-05-01"), sum.getSumBeginDate());
        assertEquals(date("2024-05-31"), sum.getSumEndDate());
    }

    @Test
    void findsFilePeriodByDateAndById() {
        SummaryExample.perAttPeriod(BO_B, "2024-05-21", "2024-05-31");
        // A period row with another period entry and no dates is saved for BO_B, yet the state
        // list still has only two entries.
        DynamicObject otherPeriod = new DynamicObject("wtp_perattperiod");
        otherPeriod.set("attfileboid", BO_B);
        otherPeriod.set("attperiodentry", 1_700_000_000_902L);
        DataStore.save("wtp_perattperiod", otherPeriod);

        List<AttStateInfo> states = service.getPeriodAndStateInfo(BO_B).getAttStateInfoList();
        assertEquals(2, states.size());
        // An id with no file gives null rather than an empty state.
        assertNull(service.getPeriodAndStateInfo(1_700_000_000_009L));
        // Date matching includes both ends of a period: 2024-05-01 and 2024-05-20 fall in the
        // first, 2024-05-21 in the second, and 2024-06-01 in none.
        assertEquals(states.get(0), service.getTargetPerAttPeriod(states, date("2024-05-01")));
        assertEquals(states.get(0), service.getTargetPerAttPeriod(states, date("2024-05-20")));
        assertEquals(states.get(1), service.getTargetPerAttPeriod(states, date("2024-05-21")));
        assertNull(service.getTargetPerAttPeriod(states, date("2024-06-01")));
        assertEquals(states.get(1), service.getTargetPerAttPeriod(states, states.get(1).getPerAttPeriod().getPrimaryId()));
        assertNull(service.getTargetPerAttPeriod(states, 1_700_000_000_999L));
    }

    @Test
    void transReadsTaskFilesIntoTheMap() {
        // The entry with an empty key is skipped: it reaches neither the map, the returned numbers
        // nor sumList.
        JSONObject json = JSONObject.parseObject("{\"GEN-0001\":[1700000000102,1700000000103],"
                + "\"GEN-0002\":[1700000000104],\"\":[1700000000105]}");
        Map<String, List<Long>> map = new HashMap<>();
        map.put("GEN-0001", Lists.newArrayList(1_700_000_000_101L));
        List<Long> sumList = Lists.newArrayList();

        // trans appends each listed id to its number's map entry, creating the entry if needed,
        // adds only the new ids to sumList, and returns the numbers read.
        List<String> numbers = IntegrationService.getInstance().trans(json, map, sumList);
        assertEquals(Sets.newHashSet("GEN-0001", "GEN-0002"), new HashSet<>(numbers));
        assertEquals(2, numbers.size());
        assertEquals(Lists.newArrayList(1_700_000_000_101L, 1_700_000_000_102L, 1_700_000_000_103L), map.get("GEN-0001"));
        assertEquals(Lists.newArrayList(1_700_000_000_104L), map.get("GEN-0002"));
        assertEquals(2, map.size());
        assertEquals(Sets.newHashSet(1_700_000_000_102L, 1_700_000_000_103L, 1_700_000_000_104L), new HashSet<>(sumList));
        assertEquals(3, sumList.size());

        // A null JSON object gives an empty list and leaves sumList as it was.
        assertTrue(IntegrationService.getInstance().trans(null, map, sumList).isEmpty());
        assertEquals(3, sumList.size());
    }
}
