#!/bin/bash
# Unpacks the AARs (and apklibs) that maven-dependency-plugin copied, puts their classes on the class path
# (target/classes or target/test-classes), and for main links the resources with aapt2: the R
# classes of the app, of every AAR package and of the project's own library packages, and
# target/resources.ap_ with the test_config.properties through which Robolectric finds it.
# usage: prepare-android.sh BASEDIR BUILDDIR main|test
set -e
B="$1"; T="$2"; MODE="$3"
if [ "$MODE" = test ]; then IN="$T/test-aar-files"; A="$T/test-aars"; OUT="$T/test-classes"; else IN="$T/aar-files"; A="$T/aars"; OUT="$T/classes"; fi
mkdir -p "$A" "$OUT"
for f in "$IN"/*.aar; do
  [ -e "$f" ] || continue
  d="$A/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f"); fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$OUT" && jar xf "$j" && rm -rf META-INF); done
done
[ "$MODE" = test ] && exit 0
# apklibs (source and res, no classes): their src/ is compiled with the app from
# generated-sources/apklib (a source root); their res and package are linked below like an AAR's.
# Their libs/ (an old support-v4 jar) stay out.
SRC="$T/generated-sources/apklib"; rm -rf "$SRC"; mkdir -p "$SRC"
for f in "$IN"/*.apklib; do
  [ -e "$f" ] || continue
  d="$A/$(basename "$f" .apklib)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f"); fi
  cp -r "$d/src/." "$SRC/"
done
# ViewPagerIndicator's IcsLinearLayout has a private hasDividerBeforeChildAt; android-all also holds
# LinearLayout's hidden protected one of that name (the SDK's android.jar does not), and javac then
# rejects the private one as an override. Renaming the private method keeps what runs the same.
[ -f "$SRC/com/viewpagerindicator/IcsLinearLayout.java" ] && \
  sed -i 's/\bhasDividerBeforeChildAt\b/icsHasDividerBeforeChildAt/g' "$SRC/com/viewpagerindicator/IcsLinearLayout.java"
GEN="$T/generated-sources/r"; FLAT="$T/flat"; rm -rf "$GEN" "$FLAT"; mkdir -p "$GEN" "$FLAT"
AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
R=(); X=()
for d in "$A"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then
    "$AAPT2" compile --dir "$d/res" -o "$FLAT/$n.zip"; R+=(-R "$FLAT/$n.zip")
  fi
  X+=("$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
# the project's own library packages whose R the code names
X+=(com.cyrolor.framework.nnviews com.cyrolor.framework.nnhomescreens com.cyrolor.framework.nnfilters
    com.cyrolor.framework.nnforms com.cyrolor.framework.nnnetwork com.cyrolor.framework.nnsettings
    com.cyrolor.bugreporter com.amazon.geo.mapsv2.support com.oblaria.android.features.names
    com.oblaria.android.features.tunes com.oblaria.android.receipts)
"$AAPT2" compile --dir "$B/src/main/res" -o "$FLAT/app.zip"
# paperwork.json, the build facts hu.supercluster.paperwork reads from the assets: the commit, the
# build time and its epoch milliseconds (UnpackAssets dates unpacked files with it)
GA="$T/generated-assets"; rm -rf "$GA"; mkdir -p "$GA"
NOW=$(date +%s)
printf '{"appSHA":"%s","buildtime":"%s","timestamp":"%s"}\n' "$(git -C "$B" rev-parse --short HEAD 2>/dev/null || echo unknown)" \
  "$(date -u -d "@$NOW" '+%Y-%m-%d %H:%M')" "${NOW}000" > "$GA/paperwork.json"
EXTRA=$(IFS=:; echo "${X[*]}")
# every input is an overlay, each over those before it: the libraries first, the app's own
# resources last, so that a name both define takes the app's value
"$AAPT2" link -o "$T/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$B/src/main/AndroidManifest.xml" --java "$GEN" --extra-packages "$EXTRA" \
  --stable-ids "$B/src/main/stable-ids.txt" --auto-add-overlay "${R[@]}" -R "$FLAT/app.zip" \
  $([ -d "$B/src/main/assets" ] && echo -A "$B/src/main/assets") -A "$GA"
# The settings stand-in's own key and certificate (stubs/server) for the host names the run maps to
# this machine (stubs/server/hosts), and a trust store with that certificate for the run's JVM
K="$T/standin"
if [ ! -f "$K/truststore.p12" ]; then
  mkdir -p "$K"; rm -f "$K"/*
  keytool -genkeypair -keystore "$K/server.p12" -storetype PKCS12 -storepass standin -alias standin \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=settings.example \
    -ext SAN=dns:settings.example,dns:api.example,dns:www.example,dns:push.example,dns:metrics.example,dns:localhost
  keytool -exportcert -keystore "$K/server.p12" -storepass standin -alias standin -file "$K/standin.crt"
  keytool -importcert -noprompt -keystore "$K/truststore.p12" -storetype PKCS12 -storepass standin \
    -alias standin -file "$K/standin.crt"
fi
# Robolectric finds the linked resources through this file on the test class path
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.oblaria.android
P
