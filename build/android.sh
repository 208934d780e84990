#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes and makes R
# (com.bravalia.hello and every library package that reads one) and the packaged resources with Debian's aapt 1.
set -e
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=(-S src/main/res)
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' >/dev/null || [ $? = 11 ]; fi
        done
        if [ -d "$dir/res" ]; then
            # aapt 1 patches: <id name> items, format on android: attrs in styleables, forward @id refs.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
            find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
        touch "$dir/.done"
    fi
    [ -d "$dir/res" ] && RES+=(-S "$dir/res")
done
PACKAGES=androidx.appcompat:androidx.appcompat.resources:androidx.browser:androidx.cardview:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.drawerlayout:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.media:androidx.recyclerview:androidx.savedstate:androidx.swiperefreshlayout:androidx.transition:androidx.viewpager2:com.airbnb.lottie:com.amazonaws.mobile.auth.core:com.bumptech.glide:com.google.android.gms.base:com.google.android.gms.common:com.google.android.material:com.liulishuo.filedownloader:com.mopub.mobileads.base:de.hdodenhof.circleimageview:me.saket.bettermovementmethod
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${RES[@]}" -A src/main/assets -J $T/generated-sources/r --extra-packages $PACKAGES -F $T/resources.ap_
# Robolectric (binary resources) finds the packaged resources and the manifest here.
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bravalia.hello
PROPS
