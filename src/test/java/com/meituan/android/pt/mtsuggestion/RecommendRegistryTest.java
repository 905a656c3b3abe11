/*
 * Looks up recommendation components through ServiceLoader by their registered keys and checks the
 * types it returns. It then builds the view manager of the "favorite" React package and creates
 * one view with a null params prop. The first test only inspects registry results. The second
 * hosts a ReactApplicationContext on a resumed Robolectric activity so the manager can create its
 * view, and expects that view to come back as a ViewGroup with no children.
 */
package com.meituan.android.pt.mtsuggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.shell.MRNReactPackageInterface;
import com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion.NativeRenderRecommendView;
import com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion.WebRenderRecommendView;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.component.IMsiComponent;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The MSIRecommend components and the "favorite" React package are found through the MSI
 * and MRN registries that name them; the package's suggestion view follows its params prop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommendRegistryTest {

    @Test
    public void registriesGiveTheRecommendComponentsAndTheFavoritePackage() {
        // Exactly one package interface must be registered under "favorite". The first view
        // manager of its first React package is the suggestion view.
        List<MRNReactPackageInterface> packages = ServiceLoader.loadServices(MRNReactPackageInterface.class, "favorite");
        assertEquals(1, packages.size());
        ReactPackage reactPackage = packages.get(0).getReactPackage().get(0);
        // createViewManagers is given null for the context; this test only reads the managers'
        // names.
        List<ViewManager> managers = reactPackage.createViewManagers(null);
        assertEquals("RCTRelatedSuggestionView", managers.get(0).getName());

        assertTrue(ServiceLoader.loadServices(IMsiApi.class, "MSIWebRenderRecommendView").get(0)
                instanceof WebRenderRecommendView);
        // The native component is loaded with the Application passed as an argument, unlike the
        // web API above, which is loaded without arguments.
        assertTrue(ServiceLoader.loadServicesWithArgs(IMsiComponent.class, "MSINativeRenderRecommendView",
                RuntimeEnvironment.getApplication()).get(0) instanceof NativeRenderRecommendView);
    }

    @Test
    public void suggestionViewWhoseParamsAreRemovedIsClearedWithoutLoading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext app = new ReactApplicationContext(activity.getApplication());
        // Resuming the host gives the React context a current activity before the manager creates
        // its view.
        app.onHostResume(activity);
        ViewManager manager = ServiceLoader.loadServices(MRNReactPackageInterface.class, "favorite").get(0)
                .getReactPackage().get(0).createViewManagers(null).get(0);
        // The props map holds params set to null, as when a page removes the prop. The view must
        // end up with no children, meaning nothing was loaded into it.
        ViewGroup view = (ViewGroup) manager.createView(new ThemedReactContext(app, activity),
                new ReactStylesDiffMap(JavaOnlyMap.of("params", null)));
        assertEquals(0, view.getChildCount());
    }
}
