/*
 * Calls IntegrationService.trans on a JSON object that maps task numbers to arrays of file ids.
 * One key is empty, and the map passed in already holds one of the numbers. It then prints the
 * returned numbers, the map, and the list of every file id read. A second call passes null JSON
 * and reuses the same map and list, so its printout shows what trans returns on null input.
 */
package kd.wtc.wtis.example;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtis.business.attdata.service.IntegrationService;

/**
 * <p>Reading the task-file JSON: task number -> file ids, one number already in the map.</p>
 */
public class TransExample {

    public static void run() {
        Example.setUpHost();
        JSONObject json = JSONObject.parseObject("{\"GEN-20240601-0001\":[1700000000102,1700000000103],"
                + "\"GEN-20240601-0002\":[1700000000104],\"\":[1700000000105]}");
        Map<String, List<Long>> map = new HashMap<>();
        // Pre-fills task 0001 with file 101, so the printed map shows how trans treats a number
        // that is already present.
        map.put("GEN-20240601-0001", Lists.newArrayList(1_700_000_000_101L));
        List<Long> sumAttFileIdList = Lists.newArrayList();
        List<String> numbers = IntegrationService.getInstance().trans(json, map, sumAttFileIdList);
        System.out.println("task numbers: " + numbers);
        System.out.println("files per task: " + map);
        System.out.println("all files read: " + sumAttFileIdList);
        System.out.println("null JSON: " + IntegrationService.getInstance().trans(null, map, sumAttFileIdList));
    }
}
