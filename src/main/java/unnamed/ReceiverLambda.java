package unnamed;

public final class ReceiverLambda extends LambdaBase implements LambdaFunction {

  public final LambdaReceiver delegate;

  /**
   * Stores the receiver and passes the fixed value 4 to LambdaBase.
   */
  public ReceiverLambda(LambdaReceiver delegate) {
    super(4);
    this.delegate = delegate;
  }
}
