# The stand-in for the app's backend servers (not the real backend): the upload endpoints.
"""ImageUploadService posts a Base64 image; ImageUploadServiceFirebase registers the URL of a stored object."""
import base64
import re

from server import route


def tag_ids(value):
    return [int(t) for t in re.findall(r'\d+', value or '')]


@route('/upload/image_upload_app.php')
def image_upload_app(store, req):
    """Keeps the Base64 image under /media/uploads/ and stores an image post for the user."""
    user = store.user(req.arg('user_id'))
    try:
        data = base64.b64decode(req.arg('image'))
    except ValueError:
        data = b''
    if not user or not data:
        return {'status': 'fail: no such user or no image'}
    post = store.add_post(user['id'], 'image', text=req.arg('description'), tags=tag_ids(req.arg('tags')))
    path = '/media/uploads/post%d' % post['id']
    store.media[path] = (data, 'image/png' if data[:4] == b'\x89PNG' else 'image/jpeg')
    post['image'] = 'http://cdn.example' + path
    return {'status': 'pass', 'id': post['id']}


@route('/upload/image_upload_app_new.php')
def image_upload_app_new(store, req):
    """Stores an image post for the user whose image is the uploaded object at `name`."""
    user = store.user(req.arg('user_id'))
    if not user or not req.arg('name'):
        return {'status': 'fail: no such user or no image'}
    post = store.add_post(user['id'], 'image', text=req.arg('description'), image=req.arg('name'),
                          tags=tag_ids(req.arg('tags')))
    return {'status': 'pass', 'id': post['id']}
