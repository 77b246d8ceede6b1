/*
 * Mutable holder of a direct and an indirect outcome body with no null checks; toString renders
 * both in the form OSOutcomeSource{directBody=…, indirectBody=…}.
 */
package app.outcome;

public final class OutcomeSource {
   public OutcomeBody directBody;
   public OutcomeBody indirectBody;

   public OutcomeSource(OutcomeBody directBody, OutcomeBody indirectBody) {
      this.directBody = directBody;
      this.indirectBody = indirectBody;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("OSOutcomeSource{directBody=");
      builder.append(this.directBody);
      builder.append(", indirectBody=");
      builder.append(this.indirectBody);
      builder.append('}');
      return builder.toString();
   }
}
