package app.outcome;

import a.f.b3;
import a.f.b5.c.a_2;

import java.util.List;
import java.util.Set;

/**
 * Storage contract for outcomes and influence ids; influence ids are held as a Set, so duplicates
 * collapse.
 */
public interface OutcomeRepository {
   void saveInfluenceIds(Set<String> influenceIds);

   List<a_2> filterInfluences(String id, List<a_2> influences);

   void saveOutcome(Outcome outcome);

   void saveOutcomeEvent(String name, int value, Outcome outcome, b3 callback);

   void removeOutcome(Outcome outcome);

   Set<String> getInfluenceIds();

   void updateOutcome(Outcome outcome);

   List<Outcome> getOutcomes();
}
