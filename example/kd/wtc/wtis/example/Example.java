package kd.wtc.wtis.example;

import java.util.Arrays;
import java.util.List;

import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.orm.DataStore;

/**
 * <p>The host's part: sets up the context and data, starts each job the way the platform or the
 * calling module would, and prints what came back. An argument names one job; none runs all.</p>
 */
public class Example {

    /**
     * The current user and org of every run.
     */
    public static final long USER_ID = 2_199_023_255_553L;
    public static final long ORG_ID = 1_099_511_627_777L;

    private static final List<String> JOBS = Arrays.asList("push", "report", "withdraw", "generate", "export",
            "message", "punchcard", "summary", "trans", "notice");

    public static void main(String[] args) throws Exception {
        List<String> jobs = args.length == 0 ? JOBS : Arrays.asList(args);
        for (String job : jobs) {
            if (!JOBS.contains(job)) {
                throw new IllegalArgumentException("Unknown job " + job + "; jobs: " + JOBS);
            }
            System.out.println("=== " + job + " ===");
            String name = Character.toUpperCase(job.charAt(0)) + job.substring(1) + "Example";
            Class.forName(Example.class.getPackage().getName() + "." + name).getMethod("run").invoke(null);
        }
        System.exit(0);
    }

    /**
     * An empty data store and cache, with the current user and org set.
     */
    public static void setUpHost() {
        DataStore.reset();
        DistributeSessionlessCache.getInstance().clear();
        RequestContext.get().setCurrUserId(USER_ID);
        RequestContext.get().setOrgId(ORG_ID);
    }
}
