package syletia;

import ComplexModel.AreaFilter;

import cognems.Cognema_Tokenized;
import cognems.CognemsViews;

import java.util.List;

/**
 * A cognema to model with the areas it is expected to get.
 */
public class ModelingQuery {

    public static List<ModelingQuery> create(List<Cognema_Tokenized> cognems, AreaFilter filter, CognemsViews views) {
        throw new UnsupportedOperationException("Modeling core: suffix tree search, modeler, reports, regression model, index experiment");
    }
}
