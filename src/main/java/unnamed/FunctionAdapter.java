/*
 * Guava Function whose apply picks one behaviour by kind. Kind 0 reads a ValueGraph edge value,
 * defaulting to null. Kind 1 escapes a string, and kind 2 transforms a map entry from its key and
 * value. Any other kind returns the Multimap values for the input key. The target must match the
 * kind, or the casts throw ClassCastException.
 */
package unnamed;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.escape.Escaper;
import com.google.common.graph.EndpointPair;
import com.google.common.graph.ValueGraph;

import java.util.Map;

public final class FunctionAdapter implements Function {
   public final int kind;
   public final Object target;

   public FunctionAdapter(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object apply(Object input) {
      switch (this.kind) {
         case 0:
            return ((ValueGraph) this.target).edgeValueOrDefault((EndpointPair) input, null);
         case 1:
            return ((Escaper) this.target).escape((String) input);
         case 2:
            return ((Maps.EntryTransformer) this.target).transformEntry(((Map.Entry) input).getKey(), ((Map.Entry) input).getValue());
         default:
            return ((Multimap) this.target).get(input);
      }
   }
}
