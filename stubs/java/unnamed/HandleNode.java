// Stand-in for kotlinx.coroutines' JobNode: a node installed on a job.
package unnamed;

public interface HandleNode {
    BaseJob getJob();
}
