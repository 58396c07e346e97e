/*
 * Two static hooks, one taking a package name and one a task id; both bodies are empty.
 */
package in.mellavo.common;

public class PSDTXPromoInstalls {

    public static void attemptInstall(String packageName)
    {
    }

    public static void cancelTask(String taskId)
    {
    }

}
