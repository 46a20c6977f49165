/*
 * Lets the user pick a location by panning a map and editing a name, with all state held by an
 * injected ChooseLocationPresenter. onCreate injects dependencies, inflates the layout, hands the
 * activity to the presenter and lets it read the launching intent, then forwards the user's text
 * edits and gesture-driven camera moves to it. The presenter calls back through setMapPosition,
 * setLocationNameText and finishWithLocation. ResultContract starts the screen with a
 * NamedLocation and reads the chosen NamedLocation back from the result.
 */
package nl.dorvoza.regenmelding.components

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import dagger.android.AndroidInjection
import javax.inject.Inject
import nl.dorvoza.regenmelding.R
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.getMap
import nl.dorvoza.regenmelding.databinding.ActivityChooselocationBinding
import nl.dorvoza.regenmelding.model.LatLng
import nl.dorvoza.regenmelding.model.NamedLocation
import nl.dorvoza.regenmelding.model.model

class ChooseLocationActivity : FragmentActivity()
{
    @Inject lateinit var presenter : ChooseLocationPresenter
    @Inject lateinit var scope : Scope

    private lateinit var view : ActivityChooselocationBinding
    /**
     * Set to false only while setLocationNameText writes the field, so that text the code sets is
     * not reported as a user edit.
     */
    private var locationNameChangedByUser = true

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // Injection runs before anything else so that presenter and scope are set before they are
        // used below.
        AndroidInjection.inject(this@ChooseLocationActivity)
        super.onCreate(savedInstanceState)

        setTitle(R.string.location)

        view = ActivityChooselocationBinding.inflate(layoutInflater)
        setContentView(view.root)

        // The view must be assigned before initialize, because initialize calls
        // setLocationNameText straight away.
        presenter.view = this@ChooseLocationActivity
        presenter.initialize(intent)

        view.locationName.addTextChangedListener(object : TextWatcher
        {
            override fun afterTextChanged(s: Editable?)
            {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
            {
                // Without this check, a geocoded name written by the presenter would come back as
                // a user edit and mark the name as custom.
                if (locationNameChangedByUser)
                    presenter.onLocationNameChanged(s.toString())
            }

        })

        scope.ui {
            // Records whether the current camera movement began with a user gesture; moves made by
            // setMapPosition leave it false, so they are not sent back to the presenter.
            var byGesture = false

            val map = getMap(R.id.location_map)
            map.setOnCameraMoveStartedListener { byGesture = (it == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) }
            map.setOnCameraMoveListener {
                if (byGesture)
                {
                    val latlng = map.cameraPosition.target.model()
                    presenter.onMapMoved(latlng)
                }
            }
        }
    }

    suspend fun setMapPosition(position : LatLng, zoom : Float)
    {
        val map = getMap(R.id.location_map)
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position.gms, zoom))
    }

    fun setLocationNameText(locationName : String)
    {
        // TextWatcher callbacks run synchronously inside setText, so the flag is already true
        // again once the call returns.
        locationNameChangedByUser = false
        view.locationName.setText(locationName)
        locationNameChangedByUser = true
    }

    /**
     * Closing goes through the presenter so that the result carries the current name and position;
     * finishWithLocation calls super.finish, because calling finish there would come back here.
     */
    override fun finish()
    {
        presenter.onFinish()
    }

    fun finishWithLocation(location : NamedLocation)
    {
        val intent = Intent()
        intent.putExtra("location", location)
        setResult(RESULT_OK, intent)
        super.finish()
    }

    class ResultContract : ActivityResultContract<NamedLocation, NamedLocation?>()
    {
        override fun createIntent(context: Context, input: NamedLocation): Intent
        {
            val intent = Intent(context, ChooseLocationActivity::class.java)
            intent.putExtra("location", input)
            return intent
        }

        /**
         * resultCode is not checked; a null intent gives null, and otherwise the "location" extra
         * must be present.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): NamedLocation?
        {
            return intent?.let {
                if (Build.VERSION.SDK_INT >= 33)
                    it.getSerializableExtra("location", NamedLocation::class.java)!!
                else
                    it.getSerializableExtra("location") as NamedLocation
            }
        }

    }
}
