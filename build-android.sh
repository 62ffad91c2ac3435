#!/usr/bin/env bash
# Android resource/AAR step for a plain-Maven build. Called by exec-maven-plugin in generate-sources,
# after dependency:copy-dependencies has copied every AAR to target/aars/*.aar.
#  1. unzip each AAR to target/aars/<artifactId>-<version>/ and its classes.jar (+ libs/*.jar) into target/classes
#     (so AAR classes are on the compile AND test class path, incl. Robolectric's androidx.test:monitor)
#  2. rewrite the few aapt2-only constructs in AAR resources that aapt v1 rejects
#  3. aapt (v1) package: app res + every AAR res (--auto-add-overlay) + assets + manifest
#     -> target/generated-sources/r/**/R.java (app package with final ids + one R per AAR package)
#     -> target/resources.ap_ (binary manifest, resources.arsc, res/, assets/)
#     plus target/assets: skinview3d's bundle from npm (package.json), for assets/index.html
#  4. target/test-classes/com/android/tools/test_config.properties -> Robolectric loads resources.ap_
# Usage: build-android.sh <basedir> <app.package>       Needs: apt-get install -y aapt android-framework-res; npm
set -euo pipefail
cd "$1"; APP_PKG="$2"
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"

res_args=(-S src/main/res); pkgs=()
for aar in "$T"/aars/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # AAR values*.xml are aapt2 output; aapt v1 rejects:
    #  <id name="x"/>                       -> <item type="id" name="x"/>  ("Found tag id where item is expected")
    #  <attr format=".." name="android:x"/> -> <attr name="android:x"/>    ("Attribute "android:x" has already been defined")
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e '
      s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr format="[^"]*" name="(android:[^"]*)"}{<attr name="$1"}g;
      s{<attr name="(android:[^"]*)" format="[^"]*"}{<attr name="$1"}g;' {} +
    #  layouts use ids declared later or in other files ("No resource found ... '@id/x'"): use @+id/x
    find "$d/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    res_args+=(-S "$d/res")
  fi
  # an AAR whose R.txt is non-empty has code referencing <its package>.R: generate that R too
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$T/classes/META-INF"; find "$T/classes" -name module-info.class -delete

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
[ -f node_modules/skinview3d/bundles/skinview3d.bundle.js ] || npm ci --no-audit --no-fund
mkdir -p "$T/assets"; cp node_modules/skinview3d/bundles/skinview3d.bundle.js "$T/assets/"
assets=(-A src/main/assets -A "$T/assets")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${assets[@]}" \
  --custom-package "$APP_PKG" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "build-android.sh: $(( ${#res_args[@]} / 2 )) res dirs -> target/resources.ap_; R for $APP_PKG + ${#pkgs[@]} AAR packages"
