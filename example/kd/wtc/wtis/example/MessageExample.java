/*
 * Seeds HR persons, one attendance person, two employment relations and four revise records, then
 * hands MessageAccessor.accessExecute message rows shaped like the message center's and prints
 * each result. The revise-record ids inside each message's base64 content point at the seeded
 * records, which name the person and relation each message concerns. The revise log, attendance
 * persons and employment rows are printed afterwards. A last message with no content is sent
 * twice, and awaitCreated polls its coordination log before printing it, because its status can
 * change after accessExecute returns.
 */
package kd.wtc.wtis.example;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtis.business.coordination.MessageAccessor;

/**
 * <p>The message job: the HR message center hands message rows to MessageAccessor. Two persons
 * HR holds, an attendance person of the first, two employment relations of the first person and
 * the revise records the HR revise-record service keeps.</p>
 */
public class MessageExample {

    public static final long PERSON_ONE = 1_700_000_010_001L;
    public static final long PERSON_TWO = 1_700_000_010_002L;
    /**
     * This id is never saved as an hrpi_person and is named only by RECORD_UNKNOWN.
     */
    public static final long PERSON_UNKNOWN = 1_700_000_010_009L;
    /**
     * Both relations belong to PERSON_ONE and are seeded with datastatus "1". RECORD_REL names
     * REL_ENDED with revise type "1".
     */
    public static final long REL_ENDED = 1_700_000_011_001L;
    public static final long REL_KEPT = 1_700_000_011_002L;
    /**
     * Revise records: the two persons' names, the end of the first person's relation.
     */
    public static final long RECORD_ONE = 1_700_000_012_001L;
    public static final long RECORD_TWO = 1_700_000_012_002L;
    public static final long RECORD_REL = 1_700_000_012_003L;
    public static final long RECORD_UNKNOWN = 1_700_000_012_009L;

    public static void run() throws InterruptedException {
        Example.setUpHost();
        seed();
        MessageAccessor accessor = new MessageAccessor();
        // One message carries two revise record ids.
        System.out.println("Persons revised: " + accessor.accessExecute(
                message(1_700_000_013_001L, "hrpi_personrevise", "hrpi_person", RECORD_ONE, RECORD_TWO)));
        System.out.println("Relation ended: " + accessor.accessExecute(
                message(1_700_000_013_002L, "hrpi_empposorgrelrevise", "hrpi_empposorgrel", RECORD_REL)));
        System.out.println("Unknown person: " + accessor.accessExecute(
                message(1_700_000_013_003L, "hrpi_personrevise", "hrpi_person", RECORD_UNKNOWN)));
        // A null entity number leaves "msgcontent" unset.
        System.out.println("Empty content: " + accessor.accessExecute(message(1_700_000_013_004L, "hrpi_personrevise", null)));
        for (DynamicObject row : DataStore.query("wtis_personreviselog")) {
            // Only the length of each log's message content is printed, not its text.
            row.set("msgcontent", "(" + row.getString("msgcontent").length() + " characters)");
            System.out.println("Revise log: " + row);
        }
        DataStore.query("wtp_attendperson").forEach(row -> System.out.println("Attendance person: " + row));
        DataStore.query("wtp_depempjob").forEach(row -> System.out.println("Employment: " + row));

        // The same message row, with the same msgcenterbo, is passed in both calls.
        DynamicObject other = message(1_700_000_013_005L, "hrpi_positionchange", null);
        System.out.println("Other message: " + accessor.accessExecute(other));
        System.out.println("Other message again: " + accessor.accessExecute(other));
        // The returned logs are not used. All coordination logs are printed once the wait ends.
        awaitCreated(1_700_000_013_005L);
        DataStore.query("wtis_coordinationlog").forEach(row -> System.out.println("Coordination log: " + row));
    }

    public static void seed() {
        person(PERSON_ONE, "Li Lei");
        person(PERSON_TWO, "Han Meimei");
        // The attendance person shares PERSON_ONE's id but holds a different name from the HR
        // person.
        DynamicObject attPerson = new DynamicObject("wtp_attendperson");
        attPerson.set("id", PERSON_ONE);
        attPerson.set("name", "Li Lei (old)");
        DataStore.save("wtp_attendperson", attPerson);
        for (long relId : new long[] {REL_ENDED, REL_KEPT}) {
            DynamicObject rel = new DynamicObject("wtp_depempjob");
            rel.set("id", relId);
            rel.set("person", PERSON_ONE);
            rel.set("datastatus", "1");
            DataStore.save("wtp_depempjob", rel);
        }
        record(RECORD_ONE, PERSON_ONE, REL_KEPT, "0");
        // The second and unknown persons' records carry relation id 0, which matches no seeded
        // relation.
        record(RECORD_TWO, PERSON_TWO, 0L, "0");
        record(RECORD_REL, PERSON_ONE, REL_ENDED, "1");
        record(RECORD_UNKNOWN, PERSON_UNKNOWN, 0L, "0");
    }

    private static void person(long id, String name) {
        DynamicObject person = new DynamicObject("hrpi_person");
        person.set("id", id);
        person.set("name", name);
        DataStore.save("hrpi_person", person);
    }

    /**
     * A revise record the HR revise-record service keeps (revise type "1": a delete).
     */
    public static void record(long id, Object person, long relId, String reviseType) {
        DynamicObject record = new DynamicObject("hspm_reviserecord");
        record.set("id", id);
        record.set("person", person);
        record.set("empposorgrel", relId);
        record.set("revisetype", reviseType);
        DataStore.save("hspm_reviserecord", record);
    }

    /**
     * A message row as the message center builds it: the content a base64 map of the revised
     * entity and its revise record ids (none when no entity is given).
     */
    public static DynamicObject message(long msgCenterBoId, String msgSubNo, String entityNumber, Long... recordIds) {
        DynamicObject message = new DynamicObject("hrcs_msgcenter");
        // The row id is derived as msgCenterBoId + 1_000, so 1_700_000_013_001 gives
        // 1_700_000_014_001.
        message.set("id", msgCenterBoId + 1_000L);
        message.set("msgcenterbo", msgCenterBoId);
        message.set("msgsubno", msgSubNo);
        if (entityNumber != null) {
            Map<String, Object> content = new HashMap<>();
            content.put("entityNumber", entityNumber);
            // The varargs array becomes a list of Long record ids under "reviserecordList".
            content.put("reviserecordList", Arrays.asList(recordIds));
            message.set("msgcontent", SerializationUtils.serializeToBase64(content));
        }
        return message;
    }

    /**
     * Waits (at most 5 s) for the pool to mark the coordination log of that message created.
     */
    public static List<DynamicObject> awaitCreated(long msgCenterBoId) throws InterruptedException {
        List<DynamicObject> logs = null;
        // The loop makes up to 100 tries with a 50 ms sleep each, about 5 s. It stops once at
        // least one log exists and every log has taskcreatestatus "1". Otherwise it returns the
        // last query, which can be empty or still hold uncreated logs.
        for (int i = 0; i < 100; i++) {
            logs = DataStore.query("wtis_coordinationlog", new QFilter("msgcenterbo", "=", msgCenterBoId));
            if (!logs.isEmpty() && logs.stream().allMatch(log -> "1".equals(log.getString("taskcreatestatus")))) {
                break;
            }
            Thread.sleep(50);
        }
        return logs;
    }
}
