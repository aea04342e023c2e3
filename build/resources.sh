#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs (their classes go on the class path), compiles
# the app's and the AARs' resources with aapt v1 into R classes and the resource package that
# Robolectric reads, and makes the TLS key store of the backend stand-in.
set -euo pipefail
framework=$1
out=target
gen=$out/generated-sources/r
aars=$(tr ':' '\n' < $out/aars.txt | grep . || true)
test_aars=$(tr ':' '\n' < $out/test-aars.txt | grep . | grep -vxF "$aars" || true)

# Unpack afresh only when the AAR list changes.
if ! cmp -s <(echo "$aars"; echo "$test_aars") $out/aar/list 2>/dev/null; then
    rm -rf $out/aar $out/classes $out/test-classes $gen
    mkdir -p $out/aar $out/classes $out/test-classes
    unpack() { # aar, class folder
        local dir=$out/aar/$(basename "$1" .aar)
        unzip -q -o "$1" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/MANIFEST.MF'
        done
        return 0
    }
    for aar in $aars; do unpack "$aar" $out/classes; done
    for aar in $test_aars; do unpack "$aar" $out/test-classes; done
    # What aapt v1 rejects in aapt2-built AARs: <id> elements in values files, formats on android:
    # attrs in styleables, and @id references to ids that a layout declares further down.
    find $out/aar -path '*/res/values*' -name '*.xml' -exec perl -pi -e '
        s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/<id name="([^"]*)"\s*>\s*<\/id>/<item type="id" name="$1"\/>/g;
        s/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g;
        s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g' {} +
    mkdir -p $out/aar/ids/values
    { echo '<resources>'
      grep -rhoE '@\+id/[A-Za-z0-9_]+' $out/aar/*/res 2>/dev/null | sort -u | sed 's|@+id/\(.*\)|<item type="id" name="\1"/>|'
      echo '</resources>'; } > $out/aar/ids/values/ids.xml
    echo "$aars"$'\n'"$test_aars" > $out/aar/list
fi

res_args=(-S src/main/res)
for aar in $aars; do
    dir=$out/aar/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
res_args+=(-S $out/aar/ids)
mkdir -p $gen
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I "$framework" \
    "${res_args[@]}" -A src/main/assets -J $gen -F $out/resources.ap_

# The libraries' R classes: each nested class extends the app's, so their ids are the app's.
app_r=$gen/com/garlevel/lguser/R.java
sed -i 's/public static final class/public static class/' $app_r
kinds=$(grep -oE 'public static class [a-z_]+' $app_r | awk '{print $4}')
for aar in $aars; do
    pkg=$(grep -oE 'package="[^"]+"' "$out/aar/$(basename "$aar" .aar)/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case $pkg in com.garlevel.lguser|androidx.lifecycle.runtime|androidx.navigation.common) continue ;; esac
    mkdir -p $gen/${pkg//.//}
    { echo "package $pkg;"; echo "public final class R {"
      for k in $kinds; do echo "    public static class $k extends com.garlevel.lguser.R.$k {}"; done
      echo "}"; } > $gen/${pkg//.//}/R.java
done

# Where Robolectric finds the manifest, assets and resource package.
mkdir -p $out/test-classes/com/android/tools
cat > $out/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.garlevel.lguser
PROPS

# The backend stand-in's TLS certificate, for the hosts in stubs/hosts, and a trust store with it.
if [ ! -f $out/tls/trust.p12 ]; then
    mkdir -p $out/tls
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
        -keystore $out/tls/server.p12 -storepass changeit -dname CN=localhost \
        -ext SAN=dns:localhost,dns:ifsc.razorpay.com,ip:127.0.0.1 2>/dev/null
    keytool -exportcert -alias backend -keystore $out/tls/server.p12 -storepass changeit -file $out/tls/backend.crt 2>/dev/null
    keytool -importcert -noprompt -alias backend -file $out/tls/backend.crt -storetype PKCS12 \
        -keystore $out/tls/trust.p12 -storepass changeit 2>/dev/null
fi
