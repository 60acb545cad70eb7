package unnamed;

public final class ReceiverLambda extends kotlin.jvm.internal.Lambda implements kotlin.Function {

  public final LambdaReceiver delegate;

  /**
   * Stores the receiver and passes the fixed value 4 to Lambda.
   */
  public ReceiverLambda(LambdaReceiver delegate) {
    super(4);
    this.delegate = delegate;
  }
}
