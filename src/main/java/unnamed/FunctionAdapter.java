package unnamed;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.escape.Escaper;
import com.google.common.graph.AbstractValueGraph;
import com.google.common.graph.EndpointPair;
import com.google.common.graph.ValueGraph;

import java.util.Map;

/**
 * kind chooses the operation, and target must be the type that kind expects, or ClassCastException
 * follows. Every kind above 2 uses the multimap lookup.
 */
public final class FunctionAdapter implements Function {
   public final int kind;
   public final Object target;

   public FunctionAdapter(Object o, int i) {
      this.kind = i;
      this.target = o;
   }

   @Override
   public final Object apply(Object input) {
      switch (this.kind) {
         case 0:
            return AbstractValueGraph.e((ValueGraph) this.target, (EndpointPair) input);
         case 1:
            return ((Escaper) this.target).escape((String) input);
         case 2:
            return Maps.d((Maps.EntryTransformer) this.target, (Map.Entry) input);
         default:
            return ((Multimap) this.target).get(input);
      }
   }
}
