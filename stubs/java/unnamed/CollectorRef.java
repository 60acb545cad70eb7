// Stand-in for kotlinx.coroutines.flow.FlowCollector, held by a suspended collect.
package unnamed;

public interface CollectorRef {
}
